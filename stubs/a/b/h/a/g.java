// Stand-in for the support library's AlertDialog (obfuscated as a.b.h.a.g): hands on to the
// framework's android.app.AlertDialog.
package a.b.h.a;

import android.content.Context;
import android.support.v7.app.AlertController;
import android.widget.Button;

public class g extends android.app.AlertDialog {
    public g(Context context) {
        super(context);
    }

    // The button for DialogInterface.BUTTON_POSITIVE, NEGATIVE or NEUTRAL
    public Button a(int which) {
        return getButton(which);
    }

    // The builder, with its parameters in a_5
    public static class a_2 {
        public final Context context;
        public final AlertController.b_2 a_5 = new AlertController.b_2();

        public a_2(Context context) {
            this.context = context;
        }

        public g a() {
            g dialog = new g(context);
            dialog.setMessage(a_5.h);
            if (a_5.i != null) dialog.setButton(BUTTON_POSITIVE, a_5.i, a_5.j);
            if (a_5.k != null) dialog.setButton(BUTTON_NEUTRAL, a_5.k, a_5.l);
            return dialog;
        }
    }
}
