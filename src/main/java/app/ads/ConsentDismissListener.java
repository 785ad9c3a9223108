/*
 * When the dialog closes, saves AdsConsent.consentGiven under the "gdprConsent" preference and
 * reports it to StartApp. If a callback was given, it then starts the home screen's ads.
 */
package app.ads;

import android.content.DialogInterface;

import com.torbevan.download.mp3.music.free.player.R;
import com.torbevan.downloadmp3musicfree.player.Activities.HomeActivity;

public final class ConsentDismissListener implements DialogInterface.OnDismissListener {
    public final android.content.SharedPreferences preferences;
    public final AdsConsent.ConsentCallback callback;

    public ConsentDismissListener(android.content.SharedPreferences pref, AdsConsent.ConsentCallback callback) {
        this.preferences = pref;
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        preferences.edit().putBoolean("gdprConsent", AdsConsent.consentGiven).apply();
        AdsConsent.sendConsent();
        if(callback != null) {
            // The callback must be a HomeActivity.AdsConsentCallback, or the cast throws.
            // configure runs with withStart true, so a configured start interstitial loads and the
            // R.id.loading view is shown or hidden; the banner loads after that.
            HomeActivity.AdsConsentCallback t = (HomeActivity.AdsConsentCallback) callback;
            t.homeActivity.interstitialAds.configure(t.config, t.homeActivity.findViewById(R.id.loading), true);
            t.homeActivity.bannerAds.loadAd();
        }
    }
}
