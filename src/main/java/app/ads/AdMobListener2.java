package app.ads;

import c.d.b.b.a.AdListener;
import c.d.b.b.a.InterstitialAd;

/**
 * loadAd passes the same manager as outer and manager.
 */
public class AdMobListener2 extends AdListener {
    public final InterstitialManager outer;
    public final InterstitialManager manager;
    public final boolean autoShow;
    public final InterstitialAd ad;

    public AdMobListener2(InterstitialManager app, InterstitialManager app1, boolean show, InterstitialAd appnext) {
        outer = app;
        manager = app1;
        autoShow = show;
        ad = appnext;
    }

    /**
     * A load failure moves the waterfall to the next network, or resets it after the last one.
     */
    @Override
    public void onAdFailedToLoad(int i) {
        outer.advanceOrFail();
        if (outer.listener != null) {
            InterstitialManager.StartInterstitialCallback lis = (InterstitialManager.StartInterstitialCallback) outer.listener;


        }

    }

    /**
     * Clears the loading flag before the autoShow branch, so it is off whether or not ad.a() runs.
     */
    @Override
    public void d() {
        manager.loading.set(false);
        if (autoShow)
            ad.a();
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

    /**
     * Calls onFinished to hide the loading views. The listener must be a
     * StartInterstitialCallback, as the cast is unchecked.
     */
    @Override
    public void a() {
        if (outer.listener != null)
            (( InterstitialManager.StartInterstitialCallback) outer.listener).onFinished();

    }
}
