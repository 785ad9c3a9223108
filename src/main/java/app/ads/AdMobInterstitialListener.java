/*
 * Connects AdMob interstitial callbacks to the InterstitialManager waterfall. loadAd creates one
 * listener per AdMob request and passes the same manager as both outer and manager, along with its
 * show flag and the ad being loaded. If the load fails, the manager tries the next network. If it
 * succeeds, the manager's loading flag is cleared and the ad is shown when autoShow is set.
 * Closing the ad ends the flow through the listener's onFinished.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialListener extends AdListener {
    public final InterstitialManager outer;
    public final InterstitialManager manager;
    public final boolean autoShow;
    public final InterstitialAd ad;

    public AdMobInterstitialListener(InterstitialManager outer, InterstitialManager manager, boolean autoShow, InterstitialAd ad) {
        this.outer = outer;
        this.manager = manager;
        this.autoShow = autoShow;
        this.ad = ad;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // advanceOrFail moves the manager's index forward and loads the next network. Once the
        // list is used up, it clears loading, resets index to 0 and hides the loading views.
        outer.advanceOrFail();
        if (outer.listener != null) {
            InterstitialManager.StartInterstitialCallback lis = (InterstitialManager.StartInterstitialCallback) outer.listener;


        }

    }

    /**
     * Clears the loading flag before the autoShow branch, so it is off whether or not ad.show() runs.
     */
    @Override
    public void onAdLoaded() {
        manager.loading.set(false);
        if (autoShow)
            ad.show();
        if (outer.listener != null) {
            InterstitialManager.StartInterstitialCallback lis = (InterstitialManager.StartInterstitialCallback) outer.listener;


        }
    }

    @Override
    public void c() {

        if (outer.listener != null) {
            InterstitialManager.StartInterstitialCallback lis = (InterstitialManager.StartInterstitialCallback) outer.listener;


        }
    }

    @Override
    public void e() {

        if (outer.listener != null) {
            InterstitialManager.StartInterstitialCallback lis = (InterstitialManager.StartInterstitialCallback) outer.listener;


        }
    }

    @Override
    public void onAdClosed() {
        // The cast requires the manager's listener to be a StartInterstitialCallback. Its
        // onFinished hides the loading views on the UI thread and destroys any Facebook ad the
        // manager holds.
        if (outer.listener != null)
            (( InterstitialManager.StartInterstitialCallback) outer.listener).onFinished();

    }
}
