// Stand-in for the support library's AsyncTaskLoader: loads in an AsyncTask and delivers on the
// main thread.
package android.support.v4.content;

import android.content.Context;
import android.os.AsyncTask;

public class AsyncTaskLoader<D> extends Loader<D> {
    public AsyncTask<Void, Void, D> task;

    public AsyncTaskLoader(Context context) {
        super(context);
    }

    public D loadInBackground() {
        return null;
    }

    // On cancel, with the result of the cancelled load
    public void onCanceled(D data) {
    }

    @Override
    public void forceLoad() {
        cancelLoad();
        task = new AsyncTask<Void, Void, D>() {
            @Override
            protected D doInBackground(Void... params) {
                return loadInBackground();
            }

            @Override
            protected void onPostExecute(D data) {
                if (task == this) task = null;
                deliverResult(data);
            }

            @Override
            protected void onCancelled(D data) {
                onCanceled(data);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void cancelLoad() {
        if (task != null) task.cancel(false);
        task = null;
    }
}
