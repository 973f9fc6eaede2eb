package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Stand-in for the ads SDK's settings client task: a(Context, boolean) gives a local client that
 * runs the start-up callback, with no network.
 */
public final class aqf {
    public aqf(final apz factory, final Context context) {
    }

    public Object a(final Context context, final boolean remote) {
        return new ars() {
            @Override
            public void a() {
            }

            @Override
            public void a(final bes listener) {
            }

            @Override
            public void a(final String appId, final IObjectWrapper callback) {
                ((Runnable) ObjectWrapper.unwrap(callback)).run();
            }
        };
    }
}
