package com.torbevan.downloadmp3musicfree.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import app.ads.CacheRecord;

import java.util.ArrayList;

/**
 * Plays the playlist's files in the background. Each record's note holds its file path.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {

    public class LocalBinder extends Binder {
        public final MusicService service = MusicService.this;
    }

    public final LocalBinder binder = new LocalBinder();
    public MediaPlayer mediaPlayer;
    public ArrayList<CacheRecord> playlist = new ArrayList<>();
    public int currentIndex = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    // The current record, null when the index is outside the playlist
    public CacheRecord getCurrentTrack() {
        if (playlist == null || currentIndex < 0 || currentIndex >= playlist.size()) return null;
        return playlist.get(currentIndex);
    }

    // Plays the current record's file from the start
    public void play() {
        CacheRecord track = getCurrentTrack();
        if (track == null) return;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(track.note);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Moves to the next record, wrapping to the first, and plays it
    public void playNext() {
        if (playlist == null || playlist.isEmpty()) return;
        currentIndex = (currentIndex + 1) % playlist.size();
        play();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playNext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
