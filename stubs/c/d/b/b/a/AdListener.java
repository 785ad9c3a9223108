// Stand-in for the Google Mobile Ads SDK (AdMob) under its obfuscated name: AdListener, with
// onAdFailedToLoad(int) failed, a() closed, c(), d() loaded, e(). Empty bodies.
package c.d.b.b.a;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
