package com.google.android.gms.internal.ads;

/** Stand-in for the ads SDK's client factory. */
public final class apz {
}
