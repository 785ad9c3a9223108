/*
 * Passes Audience Network interstitial events back into InterstitialManager. loadAd builds one
 * listener per Facebook request, with the same manager as outer and manager, plus its show flag.
 * An error moves the waterfall to the next network. A load clears the loading flag and, with
 * autoShow, shows the ad. Dismissal, or a show that throws, calls onFinished so the start-up
 * callback can hide its views and destroy the manager's Facebook ad. Click and impression events
 * are ignored.
 */
package app.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import app.ads.InterstitialManager.StartInterstitialCallback;

public class FacebookInterstitialListener implements InterstitialAdListener {
    final public InterstitialManager outer;
    final public InterstitialManager manager;
    final public boolean autoShow;

    public FacebookInterstitialListener(InterstitialManager outer, InterstitialManager manager, boolean autoShow) {
        this.outer = outer;
        this.manager = manager;
        this.autoShow = autoShow;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial displayed callback
        if (outer.listener != null) {
            StartInterstitialCallback lis = (StartInterstitialCallback) outer.listener;


        }

    }

    /**
     * The cast requires a StartInterstitialCallback as the manager's listener. Its onFinished
     * destroys manager.facebookAd, which loadAd set to this request's ad.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
        if (outer.listener != null)
            (( StartInterstitialCallback) outer.listener).onFinished();

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Ad error callback
        outer.advanceOrFail();
        if (outer.listener != null) {
            StartInterstitialCallback lis = (StartInterstitialCallback) outer.listener;


        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed
        // Show the ad if requested
        manager.loading.set(false);
        InterstitialAd facebookAd = (InterstitialAd) ad;
        // Nothing is shown unless autoShow is set and the SDK also reports the ad as loaded.
        // Without autoShow, the loaded ad stays in manager.facebookAd.
        if (autoShow)
            if (facebookAd.isAdLoaded()) {
                try {
                    facebookAd.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A throw from show still ends the flow for the listener.
                    if (outer.listener != null) outer.listener.onFinished();
                }
            }
        if (outer.listener != null) {
            StartInterstitialCallback lis = (StartInterstitialCallback) outer.listener;


        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }
}
