// Stand-in for the Google Mobile Ads SDK (AdMob): AdSize constants, from small to large in the
// order NativeAdLoader uses them: d, j, f, h.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize d = new AdSize(), j = new AdSize(), f = new AdSize(), h = new AdSize();
}
