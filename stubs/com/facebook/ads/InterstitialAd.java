// Stand-in for the Facebook Audience Network SDK: InterstitialAd. Loads fail (see Ad), so it is
// never loaded and show does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
