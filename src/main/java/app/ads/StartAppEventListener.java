/*
 * Handles StartApp interstitial load results for an InterstitialManager. A received ad clears the
 * manager's loading flag and, if showOnReady is set and the ad is ready, is shown with its display
 * events forwarded to the owner's listener. A failed load advances the owner to its next option
 * and reports onAdFailed.
 */
package app.ads;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppEventListener implements AdEventListener {
  public final InterstitialManager owner, manager;
  public final boolean showOnReady;
  public final StartAppAd startAppAd;

  public StartAppEventListener(InterstitialManager owner, InterstitialManager manager, boolean showOnReady, StartAppAd startAppAd) {
    this.owner = owner;
    this.manager = manager;
    this.showOnReady = showOnReady;
    this.startAppAd = startAppAd;
  }

  @Override
  public void onReceiveAd(Ad ad) {
    manager.loading.set(false);

    // Once showing is attempted, a hidden ad, an ad not displayed and a thrown exception each end
    // with onFinished, so the caller is released in each of these outcomes.
    if (showOnReady && this.startAppAd.isReady()) {
      try {
        this.startAppAd.showAd(new AdDisplayListener() {
          @Override
          public void adHidden(Ad ad) {
            if (owner.listener != null) owner.listener.onFinished();
          }

          @Override
          public void adDisplayed(Ad ad) {
            if (owner.listener != null) owner.listener.onAdShown();
          }

          @Override
          public void adClicked(Ad ad) {}

          @Override
          public void adNotDisplayed(Ad ad) {
            if (owner.listener != null) owner.listener.onFinished();
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
        if (owner.listener != null) owner.listener.onFinished();
      }
    }
  }

  @Override
  public void onFailedToReceiveAd(Ad ad) {
    InterstitialManager.advance(owner);
    if (owner.listener != null) owner.listener.onAdFailed();
  }
}
