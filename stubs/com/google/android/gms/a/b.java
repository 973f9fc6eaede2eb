package com.google.android.gms.a;

/** Stand-in for the ads SDK's object wrapper: holds the object it wraps. */
public final class b {
    public final Object c;

    private b(final Object object) {
        c = object;
    }

    public static b a(final Object object) {
        return new b(object);
    }
}
