// Stand-in for the support library's AsyncTaskLoader (obfuscated as a.b.g.b.a_2): loads in an
// AsyncTask and delivers on the main thread.
package a.b.g.b;

import android.content.Context;
import android.os.AsyncTask;

public class a_2<D> extends d_2<D> {
    public AsyncTask<Void, Void, Object> task;

    public a_2(Context context) {
        super(context);
    }

    // Loads in the background
    public Object j() {
        return null;
    }

    // On cancel, with the result of the cancelled load
    public void b(Object data) {
    }

    @Override
    public void c() {
        b();
        task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return j();
            }

            @Override
            protected void onPostExecute(Object data) {
                if (task == this) task = null;
                a(data);
            }

            @Override
            protected void onCancelled(Object data) {
                b(data);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void b() {
        if (task != null) task.cancel(false);
        task = null;
    }
}
