package com.google.android.gms.internal.ads;

/** Stand-in for the ads SDK's adapter listener; it has nothing to do with no network. */
public final class bes {
}
