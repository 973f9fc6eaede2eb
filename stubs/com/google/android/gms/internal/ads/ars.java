package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/** Stand-in for the ads SDK's settings client. */
public interface ars {
    void a() throws RemoteException;

    void a(bes listener) throws RemoteException;

    void a(String appId, IObjectWrapper callback) throws RemoteException;
}
