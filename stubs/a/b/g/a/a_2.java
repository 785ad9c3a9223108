// Stand-in for the support library's ActivityCompat (obfuscated as a.b.g.a.a_2).
package a.b.g.a;

import android.app.Activity;

public class a_2 {
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
