/*
 * Hides the start-up loading views and releases the manager's Facebook ad when the interstitial
 * flow ends. advanceOrFail posts it with runOnUiThread because it changes view visibility.
 */
package app.ads;

import app.ads.InterstitialManager.StartInterstitialCallback;

public class HideLoadingTask implements Runnable {
    public final StartInterstitialCallback callback;

    public HideLoadingTask(StartInterstitialCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        // Each hide has its own try, so a missing view (findViewById returning null) cannot stop
        // destroyFacebookAd from running.
        if (callback.view != null)
            try {
                callback.view.setVisibility(android.view.View.GONE);
            } catch (Exception e) {
            }

        if (callback.showLoading) {
            if (callback.loadingId != 0)
                try {
                    callback.activity.findViewById(callback.loadingId).setVisibility(android.view.View.GONE);
                } catch (Exception e) {
                }
        }
        callback.manager.destroyFacebookAd();

    }
}
