// Stand-in for the Google Mobile Ads SDK (AdMob): AdListener, obfuscated members: d() loaded,
// onAdFailedToLoad(int) failed, c(). Empty bodies; the project overrides what it needs.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void c() {
    }
}
