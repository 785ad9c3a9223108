// Stand-in for the support library's LoaderManager: a small loader manager that keeps a fragment's
// loaders by id and starts them at once.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.SparseArray;

public class LoaderManager {
    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    public final SparseArray<Loader> loaders = new SparseArray<>();

    public static LoaderManager getInstance(Fragment fragment) {
        if (fragment.loaderManager == null) fragment.loaderManager = new LoaderManager();
        return fragment.loaderManager;
    }

    // Starts the loader with this id, or reuses the running one
    public Loader initLoader(int id, Bundle args, LoaderCallbacks callbacks) {
        Loader loader = loaders.get(id);
        if (loader == null) return restartLoader(id, args, callbacks);
        loader.callbacks = callbacks;
        return loader;
    }

    // Starts a new loader with this id; the old one is reset
    public Loader restartLoader(int id, Bundle args, LoaderCallbacks callbacks) {
        Loader old = loaders.get(id);
        if (old != null) {
            old.callbacks = null;
            old.reset();
        }
        Loader loader = callbacks.onCreateLoader(id, args);
        loader.callbacks = callbacks;
        loaders.put(id, loader);
        loader.startLoading();
        return loader;
    }
}
