/*
 * Reacts to a cross-promotion image load for an interstitial: on success it clears the manager's
 * loading flag and, when requested, shows the owner's promo dialog; on failure the owner advances
 * or fails.
 */
package app.ads;

public class InterstitialCallback implements InterstitialManager.CrossListener {
  public final InterstitialManager owner;
  public final InterstitialManager manager;
  public final boolean showCrossPromo;

  public InterstitialCallback(InterstitialManager owner, InterstitialManager manager, boolean showCrossPromo) {
    this.owner = owner;
    this.manager = manager;
    this.showCrossPromo = showCrossPromo;
  }

  @Override
  public void onImageLoaded() {
    manager.loading.set(false);

    if (showCrossPromo) owner.crossPromo.showDialog();
  }

  @Override
  public void onImageFailed() {
    owner.advanceOrFail();
  }
}
