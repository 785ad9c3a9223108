// Stand-in for the Google Mobile Ads SDK (AdMob) under its obfuscated name: AdRequest and its
// Builder (a() builds). The request is only handed to InterstitialAd.loadAd, which fails it.
package c.d.b.b.a;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
