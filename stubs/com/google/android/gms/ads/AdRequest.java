// Stand-in for the Google Mobile Ads SDK (AdMob): AdRequest and its Builder. The request is only
// handed to AdView.loadAd or InterstitialAd.loadAd, which fail it.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
