// Stand-in for the support library's LoaderManager (obfuscated as a.b.g.a.f0): a small loader
// manager that keeps a fragment's loaders by id and starts them at once.
package a.b.g.a;

import android.os.Bundle;
import android.util.SparseArray;

import a.b.g.b.d_2;

public class f0 {
    // The loader callbacks: a(int, Bundle) creates, a(d_2, Object) finished, a(d_2) reset
    public interface a_2 {
        d_2 a(int id, Bundle args);

        void a(d_2 loader, Object data);

        void a(d_2 loader);
    }

    public final SparseArray<d_2> loaders = new SparseArray<>();

    public static f0 a(Fragment fragment) {
        if (fragment.loaders == null) fragment.loaders = new f0();
        return fragment.loaders;
    }

    // Starts the loader with this id, or reuses the running one
    public d_2 a(int id, Bundle args, a_2 callbacks) {
        d_2 loader = loaders.get(id);
        if (loader == null) return b(id, args, callbacks);
        loader.callbacks = callbacks;
        return loader;
    }

    // Starts a new loader with this id; the old one is reset
    public d_2 b(int id, Bundle args, a_2 callbacks) {
        d_2 old = loaders.get(id);
        if (old != null) {
            old.callbacks = null;
            old.h();
        }
        d_2 loader = callbacks.a(id, args);
        loader.callbacks = callbacks;
        loaders.put(id, loader);
        loader.i();
        return loader;
    }
}
