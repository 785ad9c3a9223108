// Stand-in for the Google Mobile Ads SDK (AdMob) under its obfuscated name: u20, the SDK's
// initialiser. u20.a() gives it; a(Context, appId) initialises, which does nothing here.
package c.d.b.b.e.a;

import android.content.Context;

public class u20 {
    public static u20 a() {
        return new u20();
    }

    public void a(Context context, String appId) {
    }
}
