package app.library;

import android.widget.Toast;

/**
 * Shows a short toast with the given text, using the fragment's context.
 */
public class ToastRunnable implements Runnable {
    public final SearchFragment player;
    public final String text;

    public ToastRunnable(SearchFragment SearchFragFinalStep, String text2) {
        this.player = SearchFragFinalStep;
        this.text = text2;
    }

    @Override
    public void run() {
        Toast.makeText(this.player.getContext(), this.text, 0).show();
    }
}
