// Stand-in for the Google Mobile Ads SDK (AdMob): AdRequest and its Builder. builder.a.d holds
// the test device ids. The request is only handed to AdView.loadAd, which fails it.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    public static class Params {
        public final List<String> d = new ArrayList<>();
    }

    public static class Builder {
        public final Params a = new Params();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
