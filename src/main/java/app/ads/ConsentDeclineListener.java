/*
 * Click handler that records consent as refused and dismisses the dialog. AdMob requests then ask
 * for non-personalized ads unless consentOverride is set.
 */
package app.ads;

import android.content.DialogInterface;

public final class ConsentDeclineListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AdsConsent.consentGiven = false;
        dialogInterface.dismiss();
    }
}
