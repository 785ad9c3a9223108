// Stand-in for the Facebook Audience Network SDK: Ad, what every ad object is, with the shared
// load calls. No ad server here: every load answers onError, posted to the main thread.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public interface Ad {

    default LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig(this);
    }

    // There is no ad to get: the config's listener is told onError on the main thread.
    default void loadAd(final LoadAdConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.listener != null) config.listener.onError(config.ad, new AdError());
            }
        });
    }

    default void destroy() {
    }

    // buildLoadAdConfig().withAdListener(listener).build()
    class LoadAdConfig {
        public final Ad ad;
        public AdListener listener = null;

        public LoadAdConfig(Ad ad) {
            this.ad = ad;
        }

        public LoadAdConfig withAdListener(AdListener l) {
            listener = l;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }
}
