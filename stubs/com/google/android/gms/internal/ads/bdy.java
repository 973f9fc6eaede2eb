package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

/** Stand-in for the ads SDK's measurement set-up: with no network it has nothing to do. */
public final class bdy {
    public static void a(final Context context, final String appId, final Bundle settings) {
    }
}
