// Stand-in for the Google Mobile Ads SDK (AdMob): AdSize constants, the banner size and three
// whose names are obfuscated: j, f, h.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(), j = new AdSize(), f = new AdSize(), h = new AdSize();
}
