// Stand-in for the support library's AlertController, whose parameter holder b_2 the project fills.
package android.support.v7.app;

import android.content.DialogInterface;

public class AlertController {
    // h: message; i, j: positive text and listener; k, l: neutral (-3) text and listener
    public static class b_2 {
        public CharSequence h, i, k;
        public DialogInterface.OnClickListener j, l;
    }
}
