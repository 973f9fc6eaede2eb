package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the ads SDK's banner: a plain grey view that keeps the request it is given, with no network. */
public class AdView extends View {
    public AdRequest request;

    /**
     * The SDK's banner reads its ad size and unit id from attrs; this stub ignores them.
     */
    public AdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /** Loads an ad: here it only keeps the request. */
    public void loadAd(final AdRequest request) {
        this.request = request;
    }
}
