/*
 * Runs a search screen: it sends a typed query to a tracks web API, shows one row per result, and
 * lets the user stream or download each track. search() starts a SearchTask. Its background step
 * fetches JSON, turns each item into a Track stored as its row's tag, and builds the rows into an
 * off-screen list that onPostExecute attaches. Play taps go through onPlayClicked and playUrl to
 * one static MediaPlayer. Download taps go through onDownloadClicked, a storage-permission round
 * trip when needed, then DownloadTask, which writes the file, tags it with jaudiotagger and has
 * the media scanner index it. Every request reads the shared static clientIndex, and each failure
 * path moves it round-robin until it wraps back to firstClientIndex.
 */
package app.library;

import a.b.h.a.r;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.main.AppState;

import com.torbevan.download.mp3.music.free.player.R;
import com.torbevan.downloadmp3musicfree.player.Activities.HomeActivity;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.valuepair.ImageFormats;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.reference.PictureTypes;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    /**
     * One search result as parseResults builds it. Title and artist fall back to albumName, while
     * comment, year and artworkUrl stay null when the JSON lacks them.
     */
    public class Track {
        public String title = null;
        public String streamUrl = null;
        public String artist = null;
        public String comment = null;
        public String year = null;
        public String artworkUrl = null;

        public Track(String title, String streamUrl, String artist, String comment, String year, String artworkUrl) {
            this.title = title;
            this.streamUrl = streamUrl;
            this.artist = artist;
            this.comment = comment;
            this.year = year;

            this.artworkUrl = artworkUrl;
        }
    }

    /**
     * Marker type with no methods. onRequestPermissionsResult casts the stored value back to
     * DownloadRequest to replay the click.
     */
    public interface PermissionCallback { }

    // Keeps the fragment and the clicked view while the storage permission is requested
    static class DownloadRequest implements PermissionCallback {
        final SearchFragment fragment;
        final View view;

        DownloadRequest(SearchFragment fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }
    }

    /**
     * Cleared by each SearchTask in onPreExecute, and given the task's list in onPostExecute only
     * when the request succeeded.
     */
    public FrameLayout resultsLayout = null;


    /**
     * Appended as the client_id query parameter to every search, stream and download URL. The
     * entry at clientIndex is the one in use.
     */
    public static String[] clientIds = new String[]{"", "", "", "", ""};

    /**
     * Shared by searches, playback and downloads. Failure paths advance it and wrap it to 0 when
     * it reaches clientIds.length.
     */
    public static int clientIndex = 0;
    /**
     * Stopping point of each retry loop: a loop gives up once clientIndex wraps back to this
     * value, and the failing path then resets clientIndex to it. With five ids and both indices at
     * 0, a failing search tries 0, 1, 2, 3 and 4, then stops when the wrap yields 0.
     */
    public static int firstClientIndex = 0;
    public String musicSubdir = "";
    /**
     * Computed once, when the field is initialised, from musicSubdir's value at that moment.
     * Assigning musicSubdir later does not change downloadDir.
     */
    public String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString() + musicSubdir;
    /**
     * Static, so only one track plays at a time, across every instance of this fragment.
     */
    public static MediaPlayer player = null;
    /**
     * Button of the row whose track is loaded. Null means no active track, so the next play tap
     * starts a new track instead of toggling pause.
     */
    public ImageButton playButton = null;


    /**
     * The "connecting" spinner shown by onPlayClicked. playUrl's prepared and error listeners
     * dismiss it.
     */
    public AlertDialog dialog;
    public JSONArray results;
    public String errorText = "";
    public String multiErrorText = "";
    public Context context;


    public String resultLimit = "50";


    /**
     * Upper bound for activeDownloads, which onDownloadClicked raises. DownloadTask lowers it in
     * onPostExecute or onCancelled and never takes it below zero.
     */
    public int maxSimultaneous = 1;
    public int activeDownloads = 0;
    public int downloadCount = 0;
    public int retryCount = 3;
    /**
     * When false, rows hide their download button and taps that reach onDownloadClicked only show
     * a message.
     */
    public boolean downloadMode = false;

    /**
     * When true, tapping a row's title also starts its download.
     */
    public boolean showTitleDownload = false;

    /**
     * After every pageSize result rows, parseResults inserts an ad container. With 8 and 20
     * results, ads follow rows 8 and 16. Zero disables in-list ads.
     */
    public int pageSize = 8;
    /**
     * Passed to loadAd for the containers inside the result list. adIndex is used for the ad above
     * the list.
     */
    public int adInterval = 0;
    public int adIndex = 0;
    public boolean showAds = true;

    /**
     * artworkSizeFrom is replaced by artworkSizeTo in every place it occurs in the artwork URL. A
     * URL ending "-large.jpg" becomes "-t500x500.jpg".
     */
    public String artworkSizeFrom = "large";
    public String artworkSizeTo = "t500x500";

    /**
     * Overwritten with the app name in onCreate. Used as the ALBUM tag and as the default title
     * and artist.
     */
    public String albumName =  "Music Player by Example Studio";
    public View rootView = null;

    /**
     * Matched with contains against the lower-cased query, so entries must be lower case. A query
     * that holds one anywhere, even inside a longer word, is blocked.
     */
    public String[] blockedWords = new String[] { "serpavilka" };

    /**
     * Read by playUrl's listeners. When false, a prepared track is reset instead of started, and
     * an error does not move to the next client id.
     */
    public boolean playbackEnabled = true;

    /**
     * Holds the most recent download request that had to wait for the storage permission.
     */
    public PermissionCallback permissionCallback = null;

    public final void ensurePlayer() {
        // The player is static and shared. It is created lazily here and released and nulled in
        // onDestroy(), so every entry point calls this first.
        if(player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Post-increment that returns the old value and does not wrap. Callers set clientIndex to 0
     * right after when it reaches clientIds.length, so 4 becomes 5 and then 0.
     */
    public static int nextClientIndex() {
        return clientIndex++;
    }

    /**
     * stop() followed by reset() puts the player back in its idle state, so the next setDataSource
     * succeeds. playButton is left set, and callers that end the track null it themselves.
     */
    public void stopPlayback() {
        if(playButton != null)
            playButton.setBackgroundResource(android.R.drawable.ic_media_play);

        if(player != null) {
            player.stop();
            player.reset();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        // The inflated view is kept across view re-creation, so the current results survive and
        // the listeners are attached only once.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.scfind, container, false);
            context = getActivity();
            resultsLayout = (FrameLayout) rootView.findViewById(R.id.results);



            final EditText e = (EditText)(rootView.findViewById(R.id.edit));
            e.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                    // Both the Done and Search keyboard actions run a search. Returning true
                    // consumes the action even when the text is empty.
                    if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if(!v.getText().toString().isEmpty()) {
                            search(SearchFragment.this, v.getText().toString());
                        }
                        return true;
                    }
                    return false;
                }
            });

            View searchButton = rootView.findViewById(R.id.search);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(SearchFragment.this, e.getText().toString());
                }
            });
        }

        // Recreates the shared player if onDestroy released it while this view was gone.
        ensurePlayer();

        return rootView;
    }



    /**
     * Steps run in order: notify the home activity, stop current playback, call r.c(), then filter
     * and search. A blocked query gets the same "no results" toast as an empty result list.
     */
    public static void search(SearchFragment fragment, final String queryText) {

        AppState.homeActivity.onFirstClick();
        fragment.stopPlayback();
        r.c();

        boolean blocked = false;
        String text = queryText.toLowerCase();

        for (String w : fragment.blockedWords)
            if (text.contains(w)) {
                blocked = true;
                break;
            }

        if(blocked)
        {
            Toast.makeText(fragment.getContext(), R.string.no_results, Toast.LENGTH_SHORT).show();
        }
        else {

            // Old native ads are destroyed before the ad above the list is loaded again for the
            // new query.
            HomeActivity.nativeAds.destroyAll();


            if (fragment.showAds) {

                fragment.rootView.findViewById(R.id.native_ad).setVisibility(View.VISIBLE);
                HomeActivity.nativeAds.loadAd((ViewGroup) fragment.rootView.findViewById(R.id.native_ad), fragment.adIndex);

            } else
                fragment.rootView.findViewById(R.id.native_ad).setVisibility(View.GONE);

            // Inner-class task bound to this fragment, so its callbacks read and write this
            // fragment's fields.
            fragment.new SearchTask(fragment.getContext()).execute(queryText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // Needs getContext() to be non-null, so the fragment must already be attached here.
        albumName = context.getString(R.string.app_name);

        // The fragment is created after loadConfig, so the default texts fill in only what the
        // config's errorMessage and multiError left empty.
        if (errorText.isEmpty()) errorText = getResources().getString(R.string.hasError);
        if (multiErrorText.isEmpty()) multiErrorText = getResources().getString(R.string.multiError);
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Because the player is static, this stops and releases playback started from any
        // instance. Nulling it lets ensurePlayer build a fresh one later.
        stopPlayback();
        playButton = null;

        if(player!=null)
        {
            player.release();
            player = null;
        }
    }

    /**
     * v is a row's download button or title. Its parent LinearLayout carries the Track tag that
     * DownloadTask reads.
     */
    public void onDownloadClicked(final View v) {


        if(downloadMode) {
            // The limit is checked before asking for the permission, so a replayed click after a
            // grant is checked again.
            if (activeDownloads >= maxSimultaneous) {
                Toast.makeText(getContext(), getResources().getString(R.string.max_sim_reach), Toast.LENGTH_LONG).show();
            } else {
                // Stores the clicked view so a later grant can replay exactly this click.
                final PermissionCallback callback = new DownloadRequest(this, v);
                boolean permissionGranted = true;

                if (Build.VERSION.SDK_INT >= 23) {
                    // From API 23 the write permission is granted at run time. On older versions
                    // permissionGranted stays true and the download starts at once.
                    if (getContext() == null || getContext().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        permissionCallback = callback;
                        String[] permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (getHost() == null) {
                            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
                        }
                        // Ask the hosting activity for the permission with request code 1
                        FragmentActivity activity = (FragmentActivity) getActivity();
                        FragmentActivity.checkForValidRequestCode(1);
                        try {
                            activity.mRequestedPermissionsFromFragment = true;
                            // The request code keeps 1 in its low 16 bits, which is the value
                            // checked when the result arrives. With 0 from allocateRequestIndex it is
                            // ((0 + 1) << 16) + 1 = 65537.
                            ActivityCompat.requestPermissions(activity, permissions, ((activity.allocateRequestIndex(this) + 1) << 16) + 1);
                        } finally {
                            // Reset in finally so the flag is cleared even when requestPermissions
                            // throws.
                            activity.mRequestedPermissionsFromFragment = false;
                        }
                    }
                }
                // Reached with false only after a request was sent. onRequestPermissionsResult
                // then calls this method again.
                if(permissionGranted) {
                    activeDownloads++;
                    new DownloadTask(getContext(), (LinearLayout) v.getParent()).execute();

                    // Every started download lowers shortCounter. When it drops below zero it is
                    // reset to shortLimit and an interstitial is shown. With shortLimit 2, counts
                    // go 2, 1, 0 and then -1, which triggers the ad, so one interstitial follows
                    // every third download.
                    HomeActivity home = AppState.homeActivity;
                    if (--home.shortCounter < 0) {
                        home.shortCounter = home.shortLimit;
                        home.showInterstitial();
                    }
                }

            }
        }
        else {
            try {
                // Exact class match: a row whose tapped view is a CheckBox has its check undone,
                // because nothing is downloaded.
                if(v.getClass()== CheckBox.class)
                    ((CheckBox) v).setChecked(false);
            }
            catch(Exception e){e.printStackTrace();}

            String noStream = getString(R.string.no_streaming_list);

            System.out.println("showDown: " + downloadMode);

            if(AppState.homeActivity.todayMessage != null)
            System.out.println("showDown message: " + AppState.homeActivity.todayMessage);

            System.out.println("showDown todayondown: " + AppState.homeActivity.showTodayMessageOnDownload);
            if(!downloadMode) {

                // The home activity's message of the day replaces the plain "no streaming" toast
                // when it is non-empty and enabled for downloads.
                if(AppState.homeActivity.todayMessage!=null && !AppState.homeActivity.todayMessage.isEmpty() && AppState.homeActivity.showTodayMessageOnDownload)
                    new AlertDialog.Builder(getContext())
                            .setMessage(AppState.homeActivity.todayMessage)
                            .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                else {

                    Toast.makeText(getContext(), noStream, Toast.LENGTH_SHORT).show();

                }
            }
            else Toast.makeText(getContext(), noStream, Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * A tap on the active button toggles pause and play. Any other tap stops the current track and
     * loads the tapped row's track. tickLongCounter runs for every tap.
     */
    public static void onPlayClicked(final SearchFragment fragment, View v) {
        fragment.ensurePlayer();

        if(fragment.playButton == v && fragment.playbackEnabled) {
            if(player.isPlaying()) {
                player.pause();
                fragment.playButton.setBackgroundResource(android.R.drawable.ic_media_play);
            }
            else {
                player.start();
                fragment.playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
            }
        }
        else {
            fragment.stopPlayback();

            if(fragment.playButton!=null && fragment.playButton==v && fragment.playbackEnabled)
                return;
            // The Track comes from the tag of the button's parent row, set in parseResults. A
            // button outside such a row would fail this cast.
            Track t = (Track) ((ViewGroup) v.getParent()).getTag();
            fragment.playButton = (ImageButton) v;
            // The pause icon is shown before preparing, and the cancel listener or a failure
            // restores the play icon.
            fragment.playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
            fragment.dialog = new SpotsDialog(fragment.getContext());
            fragment.dialog.setTitle(fragment.getContext().getResources().getString(R.string.connecting));


            // Cancelling the spinner stops loading and clears playButton, so the next tap loads
            // the track afresh.
            fragment.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface v) {
                    fragment.stopPlayback();
                    fragment.playButton = null;
                }
            });
            fragment.dialog.show();

            fragment.playbackEnabled = true;
            // Returns before playback starts. The spinner closes in playUrl's prepared or error
            // listener.
            fragment.playUrl(t.streamUrl);
        }

        AppState.homeActivity.tickLongCounter();
    }

    /**
     * Listeners are set again on every call, so they refer to this fragment and to the URL being
     * played. The URL gets the credential at the current clientIndex.
     */
    public final void playUrl(final String url) {
        ensurePlayer();
        // setDataSource needs an idle player. Callers usually reached that state already through
        // stopPlayback.
        if(player.isPlaying())
            player.reset();
        try {
            player.setDataSource(getContext(), Uri.parse(url + "?client_id=" + clientIds[clientIndex]));
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    dialog.dismiss();
                    if(!SearchFragment.this.playbackEnabled)
                        mp.reset();
                    else {
                        mp.start();
                        Toast.makeText(getContext(), getResources().getString(R.string.playing), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                          @Override
                                          public boolean onError(MediaPlayer mp, int what, int extra) {
                                              mp.reset();
                                              if(!playbackEnabled)
                                                  return true;

                                               // Moves to the next credential with wrap-around.
                                               // Landing on firstClientIndex means every credential
                                               // failed for this URL. With five ids starting at 0,
                                               // the fifth error wraps to 0 and shows the error
                                               // dialog.
                                               nextClientIndex();
                                               clientIndex = clientIndex == clientIds.length ? 0 : clientIndex;
                                               if(clientIndex == firstClientIndex) {
                                                   clientIndex = firstClientIndex;
                                                   stopPlayback();
                                                   playButton = null;
                                                   dialog.dismiss();
                                                   Toast.makeText(context, context.getResources().getString(R.string.hasError), Toast.LENGTH_LONG).show();
                                                   showErrorDialog(getString(R.string.service_overloaded));
                                               }
                                               else
                                                {
                                                    mp.reset();
                                                    // Retries the same URL with the new credential.
                                                    // playUrl sets the data source and listeners again,
                                                    // so each retry is a full new attempt.
                                                    playUrl(url);
                                                    try {
                                                        Toast.makeText(getContext(), R.string.next_id, Toast.LENGTH_SHORT).show();
                                                    }
                                                    catch(Exception e) {e.printStackTrace();}
                                                }

                                              return true;
                                          }
                                      });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                               @Override
                                               public void onCompletion(MediaPlayer mp) {
                                                   // Resetting leaves the player idle and ready for the
                                                   // next setDataSource.
                                                   mp.stop();
                                                   mp.reset();
                                                   // The button shows play again and is cleared, so
                                                   // its next tap starts the track anew instead of
                                                   // resuming an idle player.
                                                   if(playButton != null)
                                                       playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                                                   playButton = null;
                                               }
                                           }
            );
            // Returns at once. The outcome arrives through the prepared or error listener set
            // above.
            player.prepareAsync();
        } catch (Exception e) {
            // Failures before preparing, such as a bad data source, are not retried. clientIndex
            // advances once, so the next tap uses another credential. The overloaded dialog
            // appears only when that step wraps back to firstClientIndex.
            e.printStackTrace();
            stopPlayback();
            playButton = null;
            Toast.makeText(getContext(), getString(R.string.hasError), Toast.LENGTH_SHORT).show();

            ++clientIndex;
            if(clientIndex==clientIds.length)
                clientIndex = 0;
            if(clientIndex == firstClientIndex)
                showErrorDialog(getString(R.string.service_overloaded));



        }
    }

    /**
     * Posts to the UI thread because it is called from background work. Nothing is shown when
     * getActivity() returns null.
     */
    public final void showErrorDialog(final String message) {
            // The activity is read once and the dialog uses this reference. The dialog is built on
            // the UI thread, since callers include doInBackground.
            final Activity activity = getActivity();
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          new AlertDialog.Builder(activity)
                                                  .setMessage(message)
                                                  .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                      public void onClick(DialogInterface dialog,
                                                                          int whichButton) {
                                                          dialog.dismiss();
                                                      }
                                                  }).show();
                                      }
                                  }
            );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only code 1 is handled, which is what onDownloadClicked's request resolves to. On a
        // grant, the stored request reruns onDownloadClicked, which checks the limit again and now
        // starts the download. On a denial, the stored request stays and only a toast is shown.
        if(requestCode==1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissionCallback != null)
                {
                    DownloadRequest r = (DownloadRequest) permissionCallback;
                    r.fragment.onDownloadClicked(r.view);
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * One search run. doInBackground fetches with client-id rotation and fills listLayout through
     * parseResults. onPostExecute attaches the list on success or shows errorText once every
     * credential failed.
     */
    public class SearchTask extends AsyncTask<String, Void, String> {

        public AlertDialog searchDialog;
        public Context context = null;

        @Override
        protected String doInBackground(String... params) {
            URL url;
            String result = null;
            boolean error = false;
            do {
                try {
                    // Rebuilt on each pass so a retry uses the newly selected credential.
                    String queryText = "https://api.soundcloud.com/tracks/?client_id=" + clientIds[clientIndex] + "&q=";
                    String qt = params[0];
                    try {
                        // URLEncoder uses form encoding, which turns spaces into "+". The replace
                        // below turns them into %20, so "daft punk" becomes "daft%20punk". If
                        // encoding throws, the raw text is used.
                        qt = URLEncoder.encode(qt.trim(), "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    queryText += qt.replace("+", "%20") + "&streamable=true&limit=" + resultLimit;
                    url = new URL(queryText);
                    InputStream stream = url.openStream();
                    InputStreamReader streamReader = new InputStreamReader(stream);
                    String line;
                    String response = "";
                    // The reader, and with it the stream, is closed also when reading fails
                    try (BufferedReader r = new BufferedReader(streamReader)) {
                        while ((line = r.readLine()) != null) {
                            response += line;
                        }
                    }
                    // Only exceptions from building the URL, opening it or reading it lead to a
                    // retry. JSON errors are caught inside parseResults and end the loop as a
                    // success.
                    if (response != null)
                        parseResults(response);
                    result = response;
                    error = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    error = true;
                }
                // Same rotation as playback. The loop ends on the first success, or when the wrap
                // returns to firstClientIndex.
                if(error)
                    nextClientIndex();
                clientIndex = clientIndex == clientIds.length ? 0 : clientIndex;
            } while (error && clientIndex!= firstClientIndex);

            // result is still null here, because any success ends the loop with it set. So
            // onPostExecute attaches nothing and shows errorText because of failed.
            if(error) {
                clientIndex = firstClientIndex;
                failed.set(true);
                showErrorDialog(getString(R.string.service_overloaded));
            }

            return result;
        }

        /**
         * Created with the task and filled by parseResults. It becomes visible only when
         * onPostExecute adds it to resultsLayout.
         */
        public LinearLayout listLayout = new LinearLayout(getContext());
        public AtomicBoolean failed = new AtomicBoolean(false);

        /**
         * Builds rows for each JSON item. A missing optional field keeps its default. An item
         * without stream_url throws from getString and is skipped whole by the catch at the end of
         * the loop.
         */
        public final void parseResults(String source) {
            if (source == null) {
                System.out.println("Search: error");
                return;
            }
            try {
                results = new JSONArray(source);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Search: JSON error");
                return;
            }
            // An empty array posts a "no results" toast to the UI thread. The empty list is still
            // attached, because the response was not null.
            if (results.length() == 0) {
                String noResults = getContext().getResources().getString(R.string.no_results);
                if (getActivity() != null)
                    getActivity().runOnUiThread(new ToastRunnable(SearchFragment.this, noResults));
            }
            // One pair of listeners serves every row. Each finds its track through the clicked
            // view's parent tag.
            View.OnClickListener l1 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayClicked(SearchFragment.this, v);
                }
            };
            View.OnClickListener l2 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onDownloadClicked(v);
                }
            };

            int adCounter = pageSize;
            for (int i = 0; i < results.length(); ++i) {
                try {
                    JSONObject jsonObject = results.getJSONObject(i);
                    String title_ = null;
                    String artist_ = null;
                    String comment_ = null;
                    String year_ = null;

                    String artwork_ = null;
                    title_ = albumName;
                    artist_ = albumName;
                    try{ title_ = jsonObject.getString("title"); } catch(Exception e){ }
                    try{ artist_ = jsonObject.getJSONObject("user").getString("username"); } catch(Exception e){ }
                    try{ comment_ = jsonObject.getString("description"); } catch(Exception e){ }
                    // The year is read as an int and turned into text. A missing or non-numeric
                    // value leaves it null.
                    try{ year_ = ""+jsonObject.getInt("release_year"); } catch(Exception e){ }
                    // A JSON null artwork_url comes back as the text "null", which DownloadTask
                    // skips when it adds artwork.
                    try { if(jsonObject.has("artwork_url"))
                        artwork_ = jsonObject.getString("artwork_url"); } catch (Exception e) {
                }

                    Track t = new Track(title_,
                            jsonObject.getString("stream_url"),
                            artist_,
                            comment_,
                            year_,
                            artwork_);


                        // Inflated with listLayout as parent only for layout parameters. The row
                        // is added at the addView call below.
                        LinearLayout res = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.result, listLayout, false);
                        res.findViewById(R.id.button_stream).setOnClickListener(l1);

                        if(SearchFragment.this.downloadMode)
                        res.findViewById(R.id.downbutton).setOnClickListener(l2);
                        else res.findViewById(R.id.downbutton).setVisibility(View.GONE);

                        if(SearchFragment.this.showTitleDownload)
                            res.findViewById(R.id.song_title).setOnClickListener(l2);




                    // The tag must sit on the row that directly holds the buttons, because
                    // onPlayClicked and DownloadTask read it from the buttons' parent.
                    res.setTag(t);
                    ((TextView) res.findViewWithTag("title")).setText(t.title);
                    listLayout.addView(res);

                    // adCounter counts down from pageSize. On reaching zero it is refilled and an
                    // ad container follows this row. A pageSize of 0 never passes the first test.
                    if(adCounter > 0 && --adCounter == 0)
                    {
                        adCounter = pageSize;

                        final FrameLayout container = new FrameLayout(context);
                        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        // Ad loading is posted to the UI thread. The empty container is added to
                        // the list now and filled when the ad arrives.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HomeActivity.nativeAds.loadAd(container, adInterval);
                            }
                        });

                        listLayout.addView(container);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public SearchTask(Context context) {
            super();
            this.context = context;
        }


        @Override
        protected void onPreExecute() {
            // Cancelling the spinner cancels the task. AsyncTask then calls onCancelled instead of
            // onPostExecute, so a partial list is never attached.
            searchDialog = new SpotsDialog(context);
            searchDialog.setTitle(getContext().getResources().getString(R.string.searching));
            final SearchTask task = this;
            searchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface v) {
                    task.cancel(true);
                }
            });


            searchDialog.show();
            // Old results are removed before the new search runs, even if it later fails.
            SearchFragment.this.resultsLayout.removeAllViews();
            LinearLayout.LayoutParams linearLayoutManager = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listLayout.setLayoutParams(linearLayoutManager);
            listLayout.setOrientation(LinearLayout.VERTICAL);
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);

            searchDialog.dismiss();
            // A null result means every credential failed. The list is then left unattached and
            // the failure toast below explains why.
            if(string!=null)
                SearchFragment.this.resultsLayout.addView(listLayout);
            if(failed.get())
                Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads one track into downloadDir. onPreExecute reads the Track from the row and swaps
     * its button for a progress bar. The background step writes, tags and scans the file.
     * onPostExecute restores the button and colours the row by outcome.
     */
    public class DownloadTask extends AsyncTask<Void, Integer, Void> {

        public Context context = null;
        public LinearLayout resultLayout = null;
        public ProgressBar progressBar = null;
        public AtomicBoolean failed = new AtomicBoolean(false);
        public AtomicBoolean exists = new AtomicBoolean(false);
        public Track t;

        public DownloadTask(Context context, LinearLayout resultLayout) {
            this.context = context;
            this.resultLayout = resultLayout;
            // Horizontal, determinate bar on a 0 to 100 scale, matching the percentages from
            // downloadToStream.
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(0);
        }

        /**
         * Reads up to the content length, or to the end of input when there is none or it ends
         * early. Both streams are closed, also on a failure.
         */
        public final synchronized void downloadToStream(final URL url, final OutputStream out) throws Exception {
            try (out; InputStream in = url.openStream()) {
                final byte[] buffer = new byte[2048];

                int length = in.read(buffer);

                int progress = 0;
                // Taken from a second connection to the same URL. When the server sends no length
                // this is -1, so the loop runs to end of input.
                int requiredProgress = url.openConnection().getContentLength();

                while (progress != requiredProgress && length != -1) {
                    progress += length;
                    out.write(buffer, 0, length);
                    length = in.read(buffer);
                    // Percentage of bytes written so far. 1,000,000 of 4,000,000 bytes gives 25.
                    publishProgress((int) (((float) progress) / requiredProgress * 100));
                }
            }
        }
        /**
         * Copies until read returns -1, then closes both streams.
         */
        public final synchronized void copyStream(final InputStream in, final OutputStream out) throws Exception {
            final byte[] buffer = new byte[2048];

            int length = in.read(buffer);

            while (length!= -1) {
                out.write(buffer, 0, length);
                length = in.read(buffer);
            }
            in.close();
            out.close();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String downloadURL = t.streamUrl;
            String filename = t.title;
            File outDir = new File(downloadDir, "");
            outDir.mkdirs();
            // Every character outside ASCII letters, digits, underscore and space is removed from
            // the title. "AC/DC - Live!" becomes "ACDC  Live.mp3". A title made only of other
            // characters becomes ".mp3".
            File f = new File(outDir, filename.replaceAll("[^\\w ]", "") + ".mp3");
            // An existing file is neither downloaded nor overwritten. onPostExecute shows the
            // file-exists dialog instead.
            exists.set(f.exists());
            if (!exists.get()) {
                boolean error_;
                do {
                    try {
                        f.createNewFile();
                        if(downloadURL.length() > 0)
                        {
                            System.out.println("Download url: " + downloadURL);
                            // FileOutputStream truncates the file, so a retry after a failed pass
                            // rewrites it from the start.
                            downloadToStream(new URL(downloadURL + "?client_id=" + clientIds[clientIndex]), new FileOutputStream(f));
                            // Files under 200000 bytes are treated as failed and deleted. No
                            // exception is thrown, so no other credential is tried.
                            if (f.length() < 200000) {
                                failed.set(true);
                                f.delete();
                            } else {
                                AudioFile tempF = null;

                                try {
                                    // If jaudiotagger cannot read the file, tagging is skipped,
                                    // but the file is kept and scanned.
                                    tempF = AudioFileIO.read(f);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if(tempF != null) {


                                    try
                                    {
                                        // Only non-empty track fields are written. The album is
                                        // always set to albumName, and the artist also fills the
                                        // album artist, composer and producer fields.
                                        Tag tag = tempF.getTagOrCreateAndSetDefault();
                                        if(t.title!=null && !t.title.isEmpty())
                                        tag.setField(FieldKey.TITLE, t.title);

                                        tag.setField(FieldKey.ALBUM, albumName);

                                        if(t.artist!=null && !t.artist.isEmpty()){
                                            tag.setField(FieldKey.ARTIST, t.artist);
                                            tag.setField(FieldKey.ALBUM_ARTIST, t.artist);
                                            tag.setField(FieldKey.COMPOSER, t.artist);
                                            tag.setField(FieldKey.PRODUCER, t.artist);
                                        }
                                        if(t.comment!=null && !t.comment.isEmpty()){
                                            tag.setField(FieldKey.COMMENT, t.comment);
                                        }

                                        if(t.year!=null && !t.year.isEmpty()){
                                            tag.setField(FieldKey.YEAR, t.year);
                                        }


                                        if(t.artworkUrl!=null && !t.artworkUrl.isEmpty() && !t.artworkUrl.equals("null"))
                                        {
                                            try {
                                                {
                                                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                                                    // Artwork is fetched at the larger size through the
                                                    // artworkSizeFrom/To replacement. Any failure here
                                                    // leaves the file without a picture but keeps the
                                                    // other tags.
                                                    copyStream(new URL(t.artworkUrl.replace(artworkSizeFrom, artworkSizeTo)).openStream(), out);

                                                    byte[] image = out.toByteArray();
                                                    Artwork art = ArtworkFactory.getNew();
                                                    art.setBinaryData(image);
                                                    // The image type is detected from the downloaded
                                                    // bytes, not from the URL.
                                                    art.setMimeType(ImageFormats.getMimeTypeForBinarySignature(image));
                                                    art.setDescription("");
                                                    art.setPictureType(PictureTypes.DEFAULT_ID);
                                                    tag.setField(art);


                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Writes the tag into the file. A failure leaves the audio
                                        // file in place without the new tags.
                                        tempF.commit();
                                    }
                                    catch (Exception e) {e.printStackTrace();}
                                }


                        // Runs for every kept file of at least 200000 bytes, tagged or not, so it
                        // shows up in media apps.
                        scanMediaFile(SearchFragment.this, f);
                            }
                        }
                        error_ = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        error_ = true;
                    }
                    // Same rotation as the search. Only exceptions trigger a retry with the next
                    // credential.
                    if(error_)
                        nextClientIndex();
                    clientIndex = clientIndex == clientIds.length ? 0 : clientIndex;
                } while(error_ && clientIndex != firstClientIndex);
                if(error_) {
                    // Removes the partial file so a later attempt does not find it and report that
                    // it already exists.
                    if (!f.delete()) {
                        System.out.println("No delete");
                    }
                    clientIndex = firstClientIndex;
                    failed.set(true);
                    showErrorDialog(getString(R.string.service_overloaded));
                }
            }

            return null;
        }

        @Override
        protected void onCancelled(Void aVoid) {
            // Lowered with a floor of zero, so activeDownloads cannot go negative even if a task
            // ends twice.
            if (activeDownloads > 0) activeDownloads--;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so t is set before the background step
            // reads it. The row's download view is found by its "download" tag.
            t = ((Track) resultLayout.getTag());
            resultLayout.findViewWithTag("download").setVisibility(View.GONE);
            resultLayout.addView(progressBar);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (activeDownloads > 0) activeDownloads--;
            resultLayout.removeView(progressBar);
            resultLayout.findViewWithTag("download").setVisibility(View.VISIBLE);
            // Failure marks the row red and posts a PromptRunnable. An existing file disables the
            // row's download controls and explains why. Success marks the row green, disables them
            // too and posts a FeedbackRunnable.
            if (failed.get()) {
                Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
                resultLayout.setBackgroundColor(Color.RED);
                if(SearchFragment.this.getActivity()!=null)
                    SearchFragment.this.getActivity().runOnUiThread(new PromptRunnable(SearchFragment.this));

            } else if (exists.get()) {
                resultLayout.findViewWithTag("download").setEnabled(false);
                if(showTitleDownload)
                resultLayout.findViewById(R.id.song_title).setEnabled(false);
                new AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage(getResources().getString(R.string.file_exists))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.file_ok), Toast.LENGTH_SHORT).show();
                resultLayout.setBackgroundColor(Color.GREEN);
                resultLayout.findViewWithTag("download").setEnabled(false);
                if(showTitleDownload)
                        resultLayout.findViewById(R.id.song_title).setEnabled(false);
                downloadCount = 0;
                if(SearchFragment.this.getActivity()!=null)
                    SearchFragment.this.getActivity().runOnUiThread(new FeedbackRunnable(SearchFragment.this));
            }
        }
    }

    /**
     * Uses the context stored in the fragment and returns quietly when it or the file is null.
     * From API 19 the file is handed to MediaScannerConnection as audio/mpeg. Older versions get
     * the scan-file broadcast. Exceptions are only logged.
     */
    public static void scanMediaFile(SearchFragment fragment, File f) {
        Context context = fragment.context;
        if(context==null || f==null) return;
        try {
            boolean useScanPath = Build.VERSION.SDK_INT >= 19;
            if(useScanPath) {
                MediaScannerConnection.scanFile(context, new String[]{f.getPath()}, new String[]{"audio/mpeg"}
                        , null);
            }
            else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(f);
                intent.setData(uri);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
