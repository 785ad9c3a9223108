// Stand-in for the support library's Loader (obfuscated as a.b.g.b.d_2).
package a.b.g.b;

import android.content.Context;

import a.b.g.a.f0;

public class d_2<D> {
    public final Context context;
    public f0.a_2 callbacks;
    // started, and reset
    public boolean d, f_3;
    public boolean contentChanged;

    public d_2(Context context) {
        this.context = context.getApplicationContext();
    }

    // Delivers a result to the callbacks
    public void a(Object data) {
        if (callbacks != null) callbacks.a(this, data);
    }

    // On start, stop, reset and content change
    public void e() {
    }

    public void f() {
    }

    public void d() {
    }

    public void a() {
        if (d) c();
        else contentChanged = true;
    }

    // Forces a load
    public void c() {
    }

    // Cancels a load
    public void b() {
    }

    // Takes the content-changed flag
    public boolean g() {
        boolean changed = contentChanged;
        contentChanged = false;
        return changed;
    }

    // Starts, and resets, as the loader manager does
    public void i() {
        d = true;
        f_3 = false;
        e();
    }

    public void h() {
        f();
        d = false;
        f_3 = true;
        d();
    }
}
