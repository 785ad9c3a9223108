/*
 * Stops preview playback when its dialog is cancelled: resets the static SearchFragment.player,
 * shows the play icon again and clears playbackEnabled on the fragment held in the player field.
 */
package app.library;

import android.content.DialogInterface;

public class PlaybackCancelListener implements DialogInterface.OnCancelListener {
    public final SearchFragment player;

    public PlaybackCancelListener(SearchFragment SearchFragFinalStep) {
        this.player = SearchFragFinalStep;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        SearchFragment.player.reset();
        this.player.playButton.setBackgroundResource(android.R.drawable.ic_media_play);
        this.player.playbackEnabled = false;
    }
}
