package com.google.android.gms.internal.ads;

import android.content.Context;

/** Stand-in for the ads SDK's settings manager: one instance, its lock a, its settings client b. */
public final class asr {
    public static final Object a = new Object();
    private static final asr instance = new asr();
    public ars b;

    public static asr a() {
        return instance;
    }

    /** Called when the SDK has started: with no network there is nothing more to set up. */
    public void a(final Context context) {
    }
}
