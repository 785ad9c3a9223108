package app.library;

import android.widget.Toast;

/**
 * Shows a short toast with the given text, using the fragment's context.
 */
public class ToastRunnable implements Runnable {
    public final SearchFragment fragment;
    public final String text;

    public ToastRunnable(SearchFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(this.fragment.getContext(), this.text, Toast.LENGTH_SHORT).show();
    }
}
