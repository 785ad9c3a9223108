/*
 * Shows the manager's cross-promotion dialog as soon as a preloaded image arrives; a failed image
 * is ignored.
 */
package app.ads;

public class PreloadCallback implements InterstitialManager.CrossListener {
  public final InterstitialManager manager;

  public PreloadCallback(InterstitialManager manager) {
    this.manager = manager;
  }

  @Override
  public void onImageLoaded() {
    this.manager.crossPromo.showDialog();
  }

  @Override
  public void onImageFailed() {}
}
