// Stand-in for the Google Mobile Ads SDK (AdMob): AdListener, with two members whose names are
// obfuscated: c() and e(). Empty bodies; the project overrides what it needs.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void c() {
    }

    public void e() {
    }
}
