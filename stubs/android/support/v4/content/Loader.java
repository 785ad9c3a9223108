// Stand-in for the support library's Loader.
package android.support.v4.content;

import android.content.Context;
import android.support.v4.app.LoaderManager;

public class Loader<D> {
    public final Context context;
    public LoaderManager.LoaderCallbacks<D> callbacks;
    public boolean started, reset, contentChanged;

    public Loader(Context context) {
        this.context = context.getApplicationContext();
    }

    // Delivers a result to the callbacks
    public void deliverResult(D data) {
        if (callbacks != null) callbacks.onLoadFinished(this, data);
    }

    public void onStartLoading() {
    }

    public void onStopLoading() {
    }

    public void onReset() {
    }

    public void onContentChanged() {
        if (started) forceLoad();
        else contentChanged = true;
    }

    public void forceLoad() {
    }

    public void cancelLoad() {
    }

    // Takes the content-changed flag
    public boolean takeContentChanged() {
        boolean changed = contentChanged;
        contentChanged = false;
        return changed;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isReset() {
        return reset;
    }

    // Starts, and resets, as the loader manager does
    public void startLoading() {
        started = true;
        reset = false;
        onStartLoading();
    }

    public void reset() {
        // Unlike the support library's reset, this one also calls onStopLoading and leaves the
        // content-changed flag as it was.
        onStopLoading();
        started = false;
        reset = true;
        onReset();
    }
}
