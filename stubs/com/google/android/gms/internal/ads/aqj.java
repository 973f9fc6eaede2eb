package com.google.android.gms.internal.ads;

/** Stand-in for the ads SDK's client registry: gives its client factory. */
public final class aqj {
    private static final apz factory = new apz();

    public static apz b() {
        return factory;
    }
}
