/*
 * Runs the main screen of a music player: it binds to MusicService for playback, fetches a remote
 * JSON config that sets up ads, consent, search behaviour and rating prompts, and shows the
 * library tabs once storage read permission is available. onCreate records the first-launch day,
 * seeds the search client ids, wires the seek bar and controls, and starts the config fetch. A
 * successful fetch, or an exception while starting it, calls loadConfig. onStart binds and starts
 * the service, and the MediaPlayerControl methods and button handlers act on the service's
 * mediaPlayer only while serviceBound is set. updatePlaybackUi and ProgressUpdater keep the
 * toggle, title, seek bar and time label in step, and onResume recomputes the install-day mode
 * from the same preference onCreate writes.
 */
package com.torbevan.downloadmp3musicfree.player.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.ads.AdRotator;
import app.ads.AdsConsent;
import app.ads.AesDecryptor;
import app.ads.ConfigFetchTask;
import app.ads.ConsentAcceptListener;
import app.ads.ConsentDeclineListener;
import app.ads.ConsentDismissListener;
import app.ads.InterstitialManager;
import app.ads.NativeAdLoader;
import app.ads.TabsPagerAdapter;
import app.main.AppState;
import app.main.HomeActivityRunnable;
import app.library.AlbumsFragment;
import app.library.ArtistsFragment;
import app.library.FileBrowserFragment;
import app.library.HelpFragment;
import app.library.SearchFragment;
import rating.RateDialog;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.torbevan.download.mp3.music.free.player.R;
import com.torbevan.downloadmp3musicfree.player.MusicService;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Also acts as the MediaPlayerControl for playback, forwarding start, pause and seek to the bound
 * MusicService and reporting fixed capabilities for the rest.
 */
public class HomeActivity extends FragmentActivity implements MediaController.MediaPlayerControl {
   /**
    * Refreshes the play toggle, title and progress thread. It is called after each control action
    * and on resume, so every playing state gets a fresh ProgressUpdater.
    */
   public void updatePlaybackUi() {
        if (isPlaying()) {
            playPauseButton.setChecked(true);
            if (musicService != null && serviceBound && musicService.getCurrentTrack() != null) {
                songNameView.setText(musicService.getCurrentTrack().title);
            }
            // Building a new updater makes its initializer stop the previous one, so repeated
            // calls leave only one updater running.
            progressUpdater = new ProgressUpdater();
        } else {
            // Delay the setting of the checkbox if the media is not running
            new LoadDelayTask().execute((Void)null);
        }
    }

    /**
     * Gives the service half a second to report playback before the toggle is set, so a track that
     * is still starting is not shown as stopped.
     */
    public class LoadDelayTask extends AsyncTask<Void, Void, Void> {
        /**
         * Sleeps on a worker thread so the UI thread stays responsive; an interruption is printed
         * and the task continues to onPostExecute.
         */
        @Override
        public Void doInBackground(Void... unused) {
            try {
                Thread.sleep(500);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the UI thread after the delay and re-reads isPlaying, checking the toggle
            // only if playback has started by then.
            if (isPlaying()) {
                playPauseButton.setChecked(true);
                if (musicService != null && serviceBound && musicService.getCurrentTrack() != null) {
                    songNameView.setText(musicService.getCurrentTrack().title);
                }
                // Starts progress updates only when playback was confirmed after the delay.
                progressUpdater = new ProgressUpdater();
            } else {
                playPauseButton.setChecked(false);
            }
        }
    }

    /**
     * Runs on a separate thread that keeps updating the progress bar and the duration view.
     */
    public class ProgressUpdater {
        /**
         * Worker that polls position and duration once a second; stop() clears it after joining.
         */
        public Thread thread = null;
        /**
         * Loop flag shared between the worker and the UI thread. Atomic so that a false set by
         * stop() or by a newer updater is seen by the loop.
         */
        public final AtomicBoolean running = new AtomicBoolean(true);
        {
            // The updater that this one replaces stops its thread
            if (progressUpdater != null) progressUpdater.running.set(false);
            // Each pass sleeps first, so the first seek bar update appears about one second after
            // the updater is created.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int position, duration;
                    // The loop ends once running is cleared, at the latest after the current
                    // one-second sleep.
                    while (running.get()) {
                        try {
                            Thread.sleep(1000);
                            position = getCurrentPosition();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                        duration = getDuration();
                        // Max and progress both come from the service, and both are 0 while
                        // nothing plays, because getDuration and getCurrentPosition return 0 then.
                        seekBar.setMax(duration);
                        seekBar.setProgress(position);
                        final int currentPosition = position;
                        // The text view is changed only on the UI thread, so the formatted time is
                        // posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Splits milliseconds into minutes and zero-padded seconds: 125000
                                // ms gives 2 minutes and 5 seconds, shown as "2:05"; 9000 ms gives
                                // "0:09".
                                long minutes = currentPosition / (1000 * 60);
                                long seconds = (currentPosition / 1000) % 60;
                                durationView.setText(minutes + ":" + (seconds < 10 ? "0" : "") + seconds);
                            }
                        });
                    }
                }
            });
            thread.start();
        }

        /**
         * Clears the loop flag and waits for the worker to finish. This can block the caller for
         * up to the remaining sleep of about one second.
         */
        public void stop() {
            running.set(false);
            try {
                // The join makes sure no further seek bar updates arrive after pause or onPause
                // returns.
                thread.join();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            thread = null;
        }
    }

    /**
     * Set from the binder in onServiceConnected and cleared in onDestroy and quit. Callers check
     * it together with serviceBound.
     */
    public MusicService musicService;
    public Intent serviceIntent;

    /**
     * Reports 0 unless the bound service is playing with a player, so a paused track shows
     * position 0 to the progress thread.
     */
    public int getCurrentPosition() {
        if (musicService != null && serviceBound && musicService.isPlaying()) {
            if (musicService.mediaPlayer != null) {
                return musicService.mediaPlayer.getCurrentPosition();
            }
        }
        return 0;
    }

    /**
     * Same guard as getCurrentPosition: the duration is read only from a playing service player,
     * otherwise 0.
     */
    public int getDuration() {
        if (musicService != null && serviceBound && musicService.isPlaying()) {
            if (musicService.mediaPlayer != null) {
                return musicService.mediaPlayer.getDuration();
            }
        }
        return 0;
    }

   public static NativeAdLoader nativeAds;
   // Decrypts the AES encrypted strings used below
   public AesDecryptor decryptor = new AesDecryptor("REPLACE_WITH_KEY");
   // Encrypted address of the application config file
   public String encryptedConfigUrl = "eb7GVAhqGkwORob3xd6Oa9XgpDCWJPDLaPt4rJgRdDy/G9Rz+Yza8IS0w09VXgwWsqf+z9UoU7P4\n" +
           "wMaWVWN0yA==";
    /**
     * True between onServiceConnected and onServiceDisconnected. Every control method needs both
     * this and a non-null musicService before touching the player.
     */
    public boolean serviceBound = false;
    public ConfigFetchTask configLoader = new ConfigFetchTask();
    /**
     * Starts empty so key lookups before loadConfig fail inside their try blocks instead of on a
     * null reference.
     */
    public JSONObject config = new JSONObject();
    public SeekBar seekBar;
    public TextView durationView;
    public TextView songNameView;
    public ToggleButton playPauseButton;
    /**
     * Current progress thread, or null when none runs. Replaced by updatePlaybackUi and
     * LoadDelayTask, and stopped by pause and onPause.
     */
    public ProgressUpdater progressUpdater = null;
    public AdRotator bannerAds = null;
    public InterstitialManager interstitialAds = null;

    /**
     * Set in onPause and cleared in onResume, so the install-day and list reload work runs only on
     * a resume that follows a pause, not on the first one after creation.
     */
    public boolean paused = false;
    // To find out if the user has requested a pause by clicking the button
    public boolean pausedByUser = false;

    /**
     * Receives the service's local binder when bindService in onStart connects.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.LocalBinder binder = (MusicService.LocalBinder)service;
            // Takes the service instance straight from the binder, which works only because the
            // service runs in this process.
            musicService = binder.service;
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The service reference is kept, but serviceBound turns false, so every guarded call
            // ignores it until a reconnect.
            serviceBound = false;
        }
    };


    /**
     * Marker type with no methods. onRequestPermissionsResult casts it back to
     * PermissionActivityHolder.
     */
    public interface PermissionCallback {
    }

    // Remembers the activity that asked for the storage permission
    public static class PermissionActivityHolder implements PermissionCallback {
        public final HomeActivity activity;

        public PermissionActivityHolder(HomeActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Set by loadConfig only when a storage permission request is sent. It stays null when the
     * permission was already granted.
     */
    public PermissionCallback permissionCallback = null;

    // Hands the activity and its config to the consent dialog, which sets up the ads once dismissed
    public static class AdsConsentCallback implements AdsConsent.ConsentCallback {
        public final HomeActivity homeActivity;
        public final JSONObject config;

        public AdsConsentCallback(HomeActivity homeActivity, JSONObject config) {
            this.homeActivity = homeActivity;
            this.config = config;
        }
    }

    /**
     * Handles the storage permission request sent by loadConfig with request code 2. Other codes
     * are only forwarded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grantResults array, which happens when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissionCallback != null) {
                        PermissionActivityHolder permissionHolder = (PermissionActivityHolder)permissionCallback;
                        // On grant, the stored holder's activity runs HomeActivityRunnable on its
                        // UI thread with that holder.
                        permissionHolder.activity.runOnUiThread(new HomeActivityRunnable(permissionHolder));
                    }
                } else {
                    if (permissionCallback != null) {
                        PermissionActivityHolder permissionHolder = (PermissionActivityHolder)permissionCallback;
                        // On denial, the screen that asked is closed and a toast explains the
                        // missing permission.
                        permissionHolder.activity.finish();
                    }
                    Toast.makeText(this, getString(R.string.permission), Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
                break;
        }
        // Every fragment gets the same result afterwards, whichever request code arrived.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward the result to the fragments so that they can update
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    public TabsPagerAdapter pagerAdapter;
    public ViewPager pager;
    public SearchFragment searchFragment = null;
    public AlbumsFragment albumsFragment = null;
    public ArtistsFragment artistsFragment = null;
    public FileBrowserFragment fileBrowserFragment = null;
    public HelpFragment helpFragment = null;
    /**
     * Creates the library fragments and attaches the tab pager. It runs only once read permission
     * is known to be granted, so the fragments can read storage when they load.
     */
    public final void setupViews() {
        albumsFragment = new AlbumsFragment();
        artistsFragment = new ArtistsFragment();
        fileBrowserFragment = new FileBrowserFragment();
        helpFragment = new HelpFragment();

        // The pager uses a TabsPagerAdapter on the support fragment manager, and the TabLayout
        // takes its tabs from that pager.
        pager = (ViewPager)findViewById(R.id.pager);
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(pager);
    }

    /**
     * Uses the device's current calendar and time zone, so Saturday or Sunday is judged by local
     * time.
     */
    public final boolean isWeekend(){
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return (day == Calendar.SATURDAY || day == Calendar.SUNDAY);
    }

    /**
     * Builds a year-month-day key from the local calendar. Calendar.MONTH counts from 0, so
     * January appears as 0; the key is only compared with keys built the same way.
     */
    public String todayKey(){
        String today = "";
        today += Calendar.getInstance().get(Calendar.YEAR);
        // Separated, so that month 1 day 11 and month 11 day 1 give different keys
        today += "-" + Calendar.getInstance().get(Calendar.MONTH);
        today += "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        return today;
    }

    /**
     * Applies the fetched config. Each key is read in its own try block, so a missing or mistyped
     * key keeps that field's default and the later keys are still read. Ads, GDPR consent, search
     * settings, install-day and weekend modes, rating prompts and the storage permission are
     * handled in that order.
     */
    public final void loadConfig() {
        String split = " ";
        boolean adsInitialized;
        // Create an empty JSON object so that the getItem calls will not fail
        config = new JSONObject();
        // Uses the first element of the fetched items. If there is none, the empty object from the
        // previous line stays in place.
        try { config = configLoader.items.getJSONObject(0); }
        catch (Exception ex) { ex.printStackTrace(); }
        // New ad helpers are created on each call, bound to the ads and ads_cross containers of
        // this layout.
        bannerAds = new AdRotator(this, (ViewGroup) findViewById(R.id.ads), (ViewGroup) findViewById(R.id.ads_cross));
        interstitialAds = new InterstitialManager(this);
        nativeAds = new NativeAdLoader(this);
        // Banner settings
        String bannerSplit;
        // The "split" value is the separator for the banner network and banner id lists, and a
        // single space is used when it is missing.
        try { bannerSplit = config.getString("split"); } catch (Exception ex) {
            ex.printStackTrace();
            bannerSplit = " ";
        }
        // A missing key sets the list to null rather than empty, and the banner rotator has to
        // accept that.
        try { bannerAds.networks = config.getString("banners").split(bannerSplit); } catch (Exception ex) {
            ex.printStackTrace();
            bannerAds.networks = null;
        }
        try { bannerAds.bannerIds = config.getString("bannerIds").split(bannerSplit); } catch (Exception ex) {
            ex.printStackTrace();
            bannerAds.bannerIds = null;
        }
        // A cross-promotion ad is built and loaded only when a "cross" object exists.
        try {
            JSONObject crossConfig = config.getJSONObject("cross");
            bannerAds.crossAd = bannerAds.new CrossAd(bannerAds.context, bannerAds.crossContainer);
            bannerAds.crossAd.load(crossConfig);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Native ad settings
        try { nativeAds.network = config.getString("natives"); } catch (Exception ex) {
            ex.printStackTrace();
            nativeAds.network = null;
        }
        try { nativeAds.adIds = config.getString("nativeIds"); } catch (Exception ex) {
            ex.printStackTrace();
            nativeAds.adIds = null;
        }
        // Initialize the ad networks once and ask for GDPR consent where needed
        AdsConsent.ConsentCallback consentCallback = new AdsConsentCallback(this, config);
        // AdsConsent.initialized is static, so the networks and the consent dialog are set up once
        // per process, even if loadConfig runs again in a new activity.
        if (AdsConsent.initialized) {
            adsInitialized = true;
        } else {
            // The consent helper keeps this activity as its context for the later consent steps.
            AdsConsent.context = this;
            AudienceNetworkAds.initialize(this);
            String admobAppId = null;
            try { admobAppId = config.getString("admobAppId"); } catch (Exception ex) {}
            // An app id of "0" leaves the AdMob SDK uninitialised.
            if (admobAppId != null && !admobAppId.equals("0")) {
                MobileAds.initialize(this, admobAppId);
            }
            // The StartApp SDK starts only when a "startapp" object with a non-empty "id" is
            // present. Its return-ads and splash options default to false when missing.
            if (config.has("startapp")) {
                JSONObject startAppConfig = new JSONObject();
                try { startAppConfig = config.getJSONObject("startapp"); } catch (Exception ex) { ex.printStackTrace(); }
                String startAppId = null;
                try { startAppId = startAppConfig.getString("id"); } catch (Exception ex) {}
                boolean returnAds = false;
                try { returnAds = startAppConfig.getBoolean("returnAds"); } catch (Exception ex) {}
                boolean splashAd = false;
                try { splashAd = startAppConfig.getBoolean("splashAd"); } catch (Exception ex) {}
                try {
                    if (startAppId != null && !startAppId.isEmpty()) {
                        StartAppSDK.init(this, startAppId, returnAds);
                        // The splash ad is disabled unless the config turns it on.
                        if (!splashAd) {
                            StartAppAd.disableSplash();
                        }
                        AdsConsent.startAppInitialized = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // A missing "gdpr" object leaves an empty one, so showDialog stays true and the
            // consent override stays unchanged.
            JSONObject gdprConfig = new JSONObject();
            try { gdprConfig = config.getJSONObject("gdpr"); } catch (Exception ex) { ex.printStackTrace(); }
            boolean showDialog = true;
            try { showDialog = gdprConfig.getBoolean("showDialog"); } catch (Exception ex) {}
            try { AdsConsent.consentOverride = gdprConfig.getBoolean("showPersonalizedAds"); } catch (Exception ex) {}
            // When showDialog is false, consent is never asked and ads are configured at once.
            if (showDialog) {
                // Country of the SIM card, or of the network on non-CDMA phones
                String country;
                // Any failure reading telephony info, such as a missing service, leaves the
                // country unknown, and then no dialog is shown.
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    String simCountryIso = telephonyManager.getSimCountryIso();
                    // Only two-letter codes are accepted, lowercased with a fixed locale so the
                    // match does not depend on the device language.
                    if (simCountryIso != null && simCountryIso.length() == 2) {
                        country = simCountryIso.toLowerCase(Locale.US);
                    } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                        String networkCountryIso = telephonyManager.getNetworkCountryIso();
                        if (networkCountryIso != null && networkCountryIso.length() == 2) {
                            country = networkCountryIso.toLowerCase(Locale.US);
                        } else {
                            country = null;
                        }
                    } else {
                        country = null;
                    }
                } catch (Exception ex) {
                    country = null;
                }
                // The code must occur in a space-separated list of two-letter country codes.
                // contains performs a plain substring search on that list.
                if (country != null
                        && "at be bg hr cy cz dk ee fi fr de gr hu is ie it lv li lt lu mt nl no pl pt ro sk si es se gb"
                        .contains(country)) {
                    // The stored "gdprConsent" answer in the "ads" preferences decides whether to
                    // ask again or reuse the earlier choice.
                    SharedPreferences adsPreferences = getSharedPreferences("ads", MODE_PRIVATE);
                    // No stored answer yet, so the dialog is built from the localized "text",
                    // "agreeText" and "disagreeText" entries; a missing entry keeps the helper's
                    // current text.
                    if (!adsPreferences.contains("gdprConsent")) {
                        try { AdsConsent.consentMessage = ConfigFetchTask.getLocalizedString(gdprConfig.getJSONObject("text")); } catch (Exception ex) {}
                        try { AdsConsent.agreeText = ConfigFetchTask.getLocalizedString(gdprConfig.getJSONObject("agreeText")); } catch (Exception ex) {}
                        try { AdsConsent.disagreeText = ConfigFetchTask.getLocalizedString(gdprConfig.getJSONObject("disagreeText")); } catch (Exception ex) {}
                        // The accept and decline listeners handle the button taps, and the dismiss
                        // listener gets the preferences and callback for what follows.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(AdsConsent.consentMessage);
                        builder.setPositiveButton(AdsConsent.agreeText, new ConsentAcceptListener());
                        builder.setNeutralButton(AdsConsent.disagreeText, new ConsentDeclineListener());
                        AlertDialog consentDialog = builder.create();
                        consentDialog.setOnDismissListener(new ConsentDismissListener(adsPreferences, consentCallback));
                        consentDialog.show();
                        // Small underlined disagree button
                        Button disagreeButton = consentDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                        // The buttons exist only after show(), so they are styled after it.
                        disagreeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
                        disagreeButton.setPaintFlags(disagreeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        // Rounded, filled agree button
                        Button agreeButton = consentDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        agreeButton.setTextColor(Color.WHITE);
                        GradientDrawable background = new GradientDrawable();
                        // Fills the agree button with a fixed color given as a packed ARGB int.
                        background.setColor(-14247971);
                        // Converts 25 dp to pixels and rounds up by half a pixel: at density 2.0
                        // the radius is 50.5 px, and the side padding is 50 px.
                        float radius = getResources().getDisplayMetrics().density * 25.0F + 0.5F;
                        background.setCornerRadius(radius);
                        agreeButton.setBackground(background);
                        int padding = (int) radius;
                        agreeButton.setPadding(padding, agreeButton.getPaddingTop(), padding, agreeButton.getPaddingBottom());
                        // Ads are not configured below while the dialog is open. The dismiss path,
                        // through the consent callback, takes over from here.
                        adsInitialized = false;
                    } else {
                        // Reuses the saved choice, reading true if the stored value is unreadable
                        // as a boolean default, and passes it on to the ad networks.
                        AdsConsent.consentGiven = adsPreferences.getBoolean("gdprConsent", true);
                        AdsConsent.sendConsent();
                        adsInitialized = true;
                    }
                } else {
                    adsInitialized = true;
                }
            } else {
                adsInitialized = true;
            }
            AdsConsent.initialized = true;
        }
        // Get ad settings and configure
        if (adsInitialized) {
            // Runs only when no consent dialog is pending, either because networks were already
            // set up or because no dialog was needed.
            interstitialAds.configure(config, findViewById(R.id.loading), true);
            bannerAds.loadAd();
        }
        // Reads the separator again for the client id list, keeping the single space when it is
        // missing.
        try { split = config.getString("split"); } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // A "cidList" from the config replaces the client ids that onCreate decrypted.
            SearchFragment.clientIds = config.getString("cidList").split(split);
            // Picks a random start index and remembers it as the first index. An empty list makes
            // nextInt throw, which is caught and printed, keeping the onCreate choice.
            SearchFragment.clientIndex = SearchFragment.firstClientIndex = new Random().nextInt(SearchFragment.clientIds.length);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Blocked words are always split on semicolons, unlike the other lists that use the
        // configured separator.
        try { searchFragment.blockedWords = config.getString("filters").split(";"); } catch (Exception ex) {}
        try { searchFragment.resultLimit = config.getString("limit"); } catch (Exception ex) {}
        try { searchFragment.maxSimultaneous = config.getInt("maxSimDown"); } catch (Exception ex) {}
        try { searchFragment.retryCount = config.getInt("failureShowDialog"); } catch (Exception ex) {}
        try { searchFragment.errorText = ConfigFetchTask.getLocalizedString(config.getJSONObject("errorMessage")); } catch (Exception ex) {}
        try { searchFragment.multiErrorText = ConfigFetchTask.getLocalizedString(config.getJSONObject("multiError")); } catch (Exception ex) {}
        try { searchFragment.adInterval = config.getInt("nativeSize"); } catch (Exception ex) {}
        try { searchFragment.adIndex = config.getInt("nativeSizeTop"); } catch (Exception ex) {}
        try { searchFragment.pageSize = config.getInt("nativeStep"); } catch (Exception ex) {}
        try { searchFragment.showAds = config.getBoolean("nativeAtTop"); } catch (Exception ex) {}
        try { showInterOnResume = config.getBoolean("showInterOnResume"); } catch (Exception ex) {}
        // "showDown" holds per-country values. Only the exact string "true" turns download mode
        // on, and the normal and install-day flags start equal.
        try {
            showDownNormal = ConfigFetchTask.getLocalizedStringForCountry(config.getJSONObject("showDown"), this).equals("true");
            searchFragment.downloadMode = showDownNormal;
            showDownToday = showDownNormal;
        } catch (Exception ex) {}
        try {
            showSearchNormal = ConfigFetchTask.getLocalizedStringForCountry(config.getJSONObject("showSearch"), this).equals("true");
            showSearch = showSearchNormal;
            showSearchToday = showSearchNormal;
        } catch (Exception ex) {}
        try { searchFragment.showTitleDownload = config.getBoolean("messageDown"); } catch (Exception ex) {}
        try { autoWeek = config.getBoolean("autoWeek"); } catch (Exception ex) {}
        // Show an interstitial on the first click
        try { showInterOnFirstClick = config.getBoolean("showInterOnFirstClick"); } catch (Exception ex) {}
        try { searchFragment.artworkSizeFrom = config.getString("artworkLarge"); } catch(Exception ex) {}
        // Which format will be used to replace the artwork url files
        try { searchFragment.artworkSizeTo = config.getString("artworkLargeReplace"); } catch(Exception ex) {}
        try { searchFragment.albumName = config.getString("defaultName"); } catch(Exception ex) {}
        try {
            searchFragment.musicSubdir = config.getString("musicFolder");
            searchFragment.downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString() + searchFragment.musicSubdir;
        } catch(Exception ex) {}
        // Show the help & about page
        try { showHelp = config.getBoolean("showHelp"); } catch (Exception ex) {}
        // Check if our app is auto-enabled for weekends.
        if (autoWeek) {
            // On weekends with autoWeek set, the install-day settings below are skipped and search
            // and download both default to on.
            boolean weekend = isWeekend();
            if (weekend) {
                // Clearing installedToday here stops the later block from applying the first-day
                // settings on a weekend.
                installedToday = false;
                // By default show both search and download mode on the weekends
                searchFragment.downloadMode = true;
                showDownNormal = true;
                showDownToday = true;
                showSearch = true;
                showSearchNormal = true;
                showSearchToday = true;
                // A "wend" object can override the weekend defaults with its own per-country
                // showDown and showSearch values.
                JSONObject wendConfig = null;
                if (!config.has("wend")){
                    // No custom setup for the weekends: the application is in search + download mode by default.
                } else {
                    // Load a different configuration for the weekends.
                    try { wendConfig = config.getJSONObject("wend"); } catch (Exception ex) {}
                    if (wendConfig != null) {
                        // Apply different show download and show search values
                        try {
                            showDownNormal = ConfigFetchTask.getLocalizedStringForCountry(wendConfig.getJSONObject("showDown"), this).equals("true");
                            searchFragment.downloadMode = showDownNormal;
                            showDownToday = showDownNormal;
                        } catch (Exception ex) {}
                        try {
                            showSearchNormal = ConfigFetchTask.getLocalizedStringForCountry(wendConfig.getJSONObject("showSearch"), this).equals("true");
                            showSearch = showSearchNormal;
                            showSearchToday = showSearchNormal;
                        } catch (Exception ex) {}
                    }
                }
            }
        }
        // Apply the settings for the day the application was installed
        if(installedToday) {
            // On the install day, "viewDownToday" and "viewSearchToday" decide the modes, and the
            // normal values stay stored for onResume to compare with.
            try {
                searchFragment.downloadMode = ConfigFetchTask.getLocalizedStringForCountry(config.getJSONObject("viewDownToday"), this).equals("true");
                showDownToday = searchFragment.downloadMode;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                showSearchToday = showSearch = ConfigFetchTask.getLocalizedStringForCountry(config.getJSONObject("viewSearchToday"), this).equals("true");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try { showTodayMessageOnDownload = config.getBoolean("showTodayMessageOnDownload"); } catch (Exception ex) {}
            // Load a different welcome message for the first day
            try {
                // The first-day message is shown only when search is hidden and the localized text
                // is non-empty.
                todayMessage = ConfigFetchTask.getLocalizedStringForCountry(config.getJSONObject("messageOfTheDayToday"), this);
                System.out.println("showStream: " + showSearch);
                if (!showSearch && (todayMessage != null) && (!todayMessage.isEmpty())) {
                    new AlertDialog.Builder(this)
                            .setMessage(todayMessage)
                            .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which){
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Setting the counter equal to the limit restarts the interstitial countdown from the
        // configured value.
        try { longCounter = longLimit = config.getInt("numLong"); } catch(Exception ex) {}
        try { shortCounter = shortLimit = config.getInt("numShort"); } catch(Exception ex) {}
        // Read and set the application rating parameters
        try {
            rateMessage = ConfigFetchTask.getLocalizedString(config.getJSONObject("rateMessage"));
        } catch (Exception ex) {}
        // Defaults: a prompt after 5, rating color 4, and the "dialog" action when the keys are
        // missing.
        int rateAfter = 5;
        try { rateAfter = config.getInt("rate_after"); } catch (Exception ex) {}
        int color = 4;
        try { color = config.getInt("rate_top"); } catch (Exception ex) {}
        AppState.ratingColor = color;
        try { rateNever = config.getBoolean("rate_never"); } catch (Exception ex) {}
        // Only "mail" and "dialog" change the mode, and any other action string keeps the
        // send-mail mode chosen just below.
        String rateAction = "dialog";
        try { rateAction = config.getString("rate_action"); } catch (Exception ex) {}
        AppState.mailMode = RateDialog.RateMode.SEND_MAIL;
        switch (rateAction){
            case "mail":
                AppState.mailMode = RateDialog.RateMode.SEND_MAIL;
                break;
            case "dialog":
                AppState.mailMode = RateDialog.RateMode.SHOW_COMMENT_DIALOG;
                break;
        }
        // Builds and schedules the rating prompt with the localized strings and the config values.
        // A failure here is printed and the rest of loadConfig still runs.
        try {
            RateDialog rateDialog = new RateDialog(this, "feedback@mail.example");
            rateDialog.ratingColor = color;
            rateDialog.title = getResources().getString(R.string.rate_title);
            rateDialog.message = rateMessage;
            rateDialog.positiveText = getResources().getString(R.string.rate_positive);
            rateDialog.negativeText = getResources().getString(R.string.rate_negative);
            rateDialog.neverText = getResources().getString(R.string.rate_never);
            rateDialog.hintText = getResources().getString(R.string.rate_hint);
            rateDialog.thanksText = getResources().getString(R.string.rate_thanks);
            rateDialog.mailSubject = getResources().getString(R.string.app_name) + " feedback";
            rateDialog.mode = AppState.mailMode;
            rateDialog.neverAppears = rateNever;
            rateDialog.showAfter(rateAfter);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Defaults are 2 for "rtDw" and false for "rtNevDw". Both are stored in AppState for other
        // components to read.
        int ratingLaunches = 2;
        try { ratingLaunches = config.getInt("rtDw"); } catch (Exception ex) {}
        AppState.ratingLaunches = ratingLaunches;
        boolean ratingDebug = false;
        try { ratingDebug = config.getBoolean("rtNevDw"); } catch (Exception ex) {}
        AppState.ratingDebug = ratingDebug;
        // Ask for permissions on app start if we have a version higher than API 22.
        boolean initialized = true;
        // The holder is created in any case but stored only when a permission request is sent.
        final PermissionActivityHolder permissionHolder = new PermissionActivityHolder(this);
        // Before API 23 the permission is granted at install, so the views are set up at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initialized = true;
            } else {
                // The views are not set up here. The grant branch of onRequestPermissionsResult
                // hands this holder to HomeActivityRunnable instead.
                permissionCallback = permissionHolder;
                initialized = false;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            }
        }
        // initialized stays true on old devices and when the permission is already held.
        if (initialized) {
            setupViews();
        }
    }
    /**
     * Countdown limits with their defaults. loadConfig may replace them with "numShort" and
     * "numLong".
     */
    public int shortLimit = 2;
    public int longLimit = 6;
    /**
     * These initializers run after the limits above, so the counters start at 2 and 6.
     */
    public int shortCounter = shortLimit;
    public int longCounter = longLimit;
    public boolean showSearch = false;
    // Essential settings that will depend on the current mode of operation and the day when the application is installed
    public boolean showInterOnFirstClick = false;
    public boolean showInterOnResume = false;
    public boolean autoWeek = false;
    public boolean rateNever = true;
    public boolean showHelp = false;
    public boolean showNewFilesHelp = false;
    /**
     * True on the first launch and on the day stored at that launch. It is recomputed in onResume
     * and cleared on weekends when autoWeek is set.
     */
    public boolean installedToday = false;
    public boolean showDownNormal = false;
    public boolean showDownToday = false;
    public boolean showSearchNormal = false;
    public boolean showSearchToday = false;
    public boolean showTodayMessageOnDownload = false;
    public String todayMessage = "";
    public String rateMessage = "";

    /**
     * Counts down and shows an interstitial once the counter drops below 0, then restarts. With a
     * limit of 6 the seventh call shows one, and every seventh call after that.
     */
    public void tickLongCounter() {
        // Pre-decrement: the check sees the new value, so a counter at 0 triggers on that call.
        if (--longCounter < 0) {
            longCounter = longLimit;
            showInterstitial();
        }
    }

    // Shows an interstitial on the first click only
    public void onFirstClick() {
        // The flag is cleared before showing, so only the first call shows an ad.
        if (showInterOnFirstClick) {
            showInterOnFirstClick = false;
            showInterstitial();
        }
    }

    /**
     * Does nothing until loadConfig has created the interstitial manager.
     */
    public void showInterstitial() {
        // Display a new interstitial
        if (interstitialAds == null) return;
        // Loads an ad with no extra listener, using the true flag.
        interstitialAds.loadAd(null, true);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below.
        super.onCreate(savedInstanceState);        setContentView(R.layout.main);
        // Initialize static fields of the AppState class which is used to communicate between the individual components of the application
        AppState.homeActivity = this;
        // The search fragment is created here, before loadConfig, because loadConfig writes its
        // settings directly.
        searchFragment = new SearchFragment();
        rateMessage = getString(R.string.rate_text);
        // Find out if we have the application installed today, then allow or disallow the
        // requested download mode depending on this information and the first day custom settings.
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        // An empty stored day means this is the first launch. It counts as the install day, and
        // today's key is saved for later launches.
        String lastInstallDay = sharedPreferences.getString("installday", "");
        String now = todayKey();
        // On later launches, installedToday holds only while the stored key equals today's key.
        installedToday = lastInstallDay.isEmpty() ? true : lastInstallDay.equals(now);
        if (lastInstallDay.isEmpty()) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("installday", now);
            editor.apply();
        }
        // Five encrypted client ids are decrypted as the first candidates. A "cidList" in the
        // config later replaces them.
        String[] ids = new String[5];
        ids[0] = decryptor.decrypt("+qu69Nh/Yi0LYnAZwPrr3m2p8wpNWHc8Sdf1IFztYnM=");
        ids[1] = decryptor.decrypt("NlcwHrCavMtVzcNxpROrc0eu/p3zVDgtrqFgT5Xd4ig=");
        ids[2] = decryptor.decrypt("QY40rQhpQtH3MLWI+OEPNioTF3VfrzCc4kVD5bdbRvnFpUrjavy2e/WCpXE+Cq1j");
        ids[3] = decryptor.decrypt("wkmymTzfmEPH2X4nIPcd8gIgcWQ9bLrt/4E9iNLIgmnFpUrjavy2e/WCpXE+Cq1j");
        ids[4] = decryptor.decrypt("b1oa7ldZcMnl7rBf6YAQYH9Lim25iHooII1MWBk1ACbFpUrjavy2e/WCpXE+Cq1j");
        SearchFragment.clientIds = ids;
        // A random starting client is chosen, and the first choice is kept in firstClientIndex.
        SearchFragment.clientIndex = SearchFragment.firstClientIndex = new Random().nextInt(SearchFragment.clientIds.length);

        // Seeking happens only for user drags, so the updater's programmatic setProgress calls do
        // not move the player.
        seekBar = (SeekBar)findViewById(R.id.musicSeekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    HomeActivity.this.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        songNameView = (TextView)findViewById(R.id.songName);
        durationView = (TextView)findViewById(R.id.musicDuration);
        playPauseButton = (ToggleButton)findViewById(R.id.playPauseButton);
        // The encrypted file string is communicated to the JSON file loader, which will download & parse the file
        try {
            // The config address is decrypted at run time. A bad URL or any exception from
            // starting the fetch is caught below.
            URL url = new URL(decryptor.decrypt(encryptedConfigUrl));
            // loadConfig runs from the fetch's success callback, and the false flag is passed
            // through to the fetch.
            configLoader.fetch(url, new ConfigFetchTask.FetchListener() {
                @Override
                public void onSuccess(String content) {
                    loadConfig();
                }
            }, false);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Without a fetched config, loadConfig still runs so ads, search and the permission
            // flow use their defaults.
            loadConfig();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Start the background service if it is not already running
        if (serviceIntent == null) {
            // The null check binds and starts the service only once per activity instance, even
            // though onStart runs on each return to the foreground.
            serviceIntent = new Intent(this, MusicService.class);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            // Starting the service as well as binding it keeps it running on its own. That is why
            // onDestroy calls stopService in addition to unbindService.
            startService(serviceIntent);
        }


    }

    @Override
    public void onDestroy() {
        // Stops and unbinds the service, then releases the banner, interstitial and native ad
        // resources that exist.
        super.onDestroy();
        // serviceIntent is set in onStart, which runs before any destroy that follows a normal
        // start.
        stopService(serviceIntent);
        unbindService(serviceConnection);
        musicService = null;

        // Each ad view is checked separately because a rotator may hold only one network's view.
        if (bannerAds != null && bannerAds.adMobView != null) {
            bannerAds.adMobView.destroy();
        }
        if (bannerAds != null && bannerAds.facebookView != null) bannerAds.facebookView.destroy();
        if (interstitialAds != null) {
            interstitialAds.destroyFacebookAd();
        }
        if (nativeAds != null) {
            nativeAds.destroyAll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Stopping the updater on pause keeps the worker thread from touching views while the
        // screen is hidden.
        if (progressUpdater != null) {
            progressUpdater.stop();
            progressUpdater = null;
        }
        if (bannerAds != null && bannerAds.adMobView != null) bannerAds.adMobView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume after onCreate, so a config that has not arrived yet is not
        // compared here.
        if (paused) {
            paused = false;
            // Check again if we have the application installed today.
            SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
            // Same install-day test as onCreate, so a screen left open past midnight switches to
            // the normal modes.
            String lastInstallDay = sharedPreferences.getString("installday", "");
            String now = todayKey();
            installedToday = lastInstallDay.isEmpty() ? true : lastInstallDay.equals(now);
            if (autoWeek) {
                // Weekends never count as the install day
                boolean weekend = isWeekend();
                // On a weekend with autoWeek set the install-day modes do not apply, matching
                // loadConfig.
                if (weekend) installedToday = false;
            }
            // Enable only the page that is allowed from now on.
            boolean needRestart = false;
            // Copies the stored per-day modes into the live flags: install-day values today,
            // normal values otherwise.
            if (installedToday) {
                showSearch = showSearchToday;
                searchFragment.downloadMode = showDownToday;
            } else {
                showSearch = showSearchNormal;
                searchFragment.downloadMode = showDownNormal;
                // The modes differ from the ones of the install day
                if ((showDownNormal != showDownToday) || showSearchNormal != showSearchToday) {
                    // The user must be informed about the need to restart the application
                    needRestart = true;
                }
            }
            // A change of mode after the install day cannot be applied to the open screen, so the
            // user is told and the activity closes when OK is tapped.
            if (needRestart) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.need_restart))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which){
                                dialog.dismiss();
                                // finish runs after the dialog is dismissed, so the message is
                                // read before the screen closes.
                                finish();
                            }
                        }
                        )
                        .show();
            } else {
                // Reload the lists
                try {
                    // Reloads the album and artist loaders (ids 1 and 2) and the file browser
                    // root. Each is in its own try, so one failing list does not stop the others.
                    try { LoaderManager.getInstance(albumsFragment).restartLoader(1, null, albumsFragment); }
                    catch (Exception ex) { ex.printStackTrace(); }
                    try { LoaderManager.getInstance(artistsFragment).restartLoader(2, null, artistsFragment); }
                    catch (Exception ex) { ex.printStackTrace(); }
                    try { fileBrowserFragment.loadDirectory(fileBrowserFragment.rootPath); }
                    catch (Exception ex) { ex.printStackTrace(); }
                } catch (Exception ex) { ex.printStackTrace(); }
            }
        }
        try {
            // Refreshes the controls even on the first resume. The service may not be bound yet,
            // so an exception from early state is printed instead of crashing.
            updatePlaybackUi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Resume the AdMob banner
        if (bannerAds != null && bannerAds.adMobView != null) bannerAds.adMobView.resume();
        // Check for interstitial ads and show them only if the option is enabled
        if (showInterOnResume) {
            // Each resume counts toward the long interstitial interval only when the config
            // enables it.
            tickLongCounter();
        }

    }

    /* MediaController methods follow */

    public void start() {
        // Ignore start commands if the service is not running
        if (musicService == null || !serviceBound) return;
        // The service may exist before a track has been prepared, so the player is checked for
        // null.
        if (musicService.mediaPlayer != null) {
            musicService.mediaPlayer.start();
        }
    }

    public void pause() {
        // Ignore pause commands if the service is not running
        if (musicService == null || !serviceBound) return;
        // The user has explicitly paused playback
        pausedByUser = true;
        // pausedByUser is set first, so even a pause with no player is recorded as the user's
        // choice.
        if (musicService.mediaPlayer != null) {
            musicService.mediaPlayer.pause();
        }
        // Stopping the updater on pause freezes the seek bar at its last position instead of
        // letting it drop to 0.
        if (progressUpdater != null) {
            progressUpdater.stop();
            progressUpdater = null;
        }
    }

    /**
     * No buffering information is reported, so the controller sees 0 percent.
     */
    public int getBufferPercentage() {
        return 0;
    }

    public boolean isPlaying() {
        // Reports false while unbound, which also makes updatePlaybackUi take its delayed path.
        if (musicService != null && serviceBound) {
            return musicService.isPlaying();
        }
        return false;
    }

    public void seekTo(int pos) {
        // Ignore seek commands if the service is not running
        if (musicService == null || !serviceBound) return;
        if (musicService.mediaPlayer != null) {
            musicService.mediaPlayer.seekTo(pos);
        }
    }

    /**
     * Pause and both seek directions are reported as available for any track.
     */
    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    /**
     * No audio session is exposed, so 0 is returned.
     */
    public int getAudioSessionId() {
        return 0;
    }

    public void playPause(View view) {
        // ToggleButton changes its checked state before the click handler runs, so checked means
        // the user just asked to play.
        if (playPauseButton.isChecked()) {
            start();
        } else {
            pause();
        }
        updatePlaybackUi();
    }

    public void nextTrack(View view) {
        if (musicService == null || !serviceBound) return;
        // Moves to the next track in the service, then clears the user pause so the service may
        // resume playback.
        musicService.playNext();
        // Allow the service to resume playback
        if (pausedByUser) {
            pausedByUser = false;
        }
        updatePlaybackUi();
    }

    public void prevTrack(View view) {
        if (musicService == null || !serviceBound) return;
        // Step back in the playlist, wrapping around to the last track
        if (--musicService.currentIndex < 0) {
            // Stepping back from index 0 wraps to the last track: with 3 tracks the index goes to
            // 2. An empty playlist would set it to -1.
            musicService.currentIndex = musicService.playlist.size() - 1;
        }
        // The service plays the track at the updated currentIndex.
        musicService.play();
        // Allow the service to resume playback
        if (pausedByUser) {
            pausedByUser = false;
        }
        updatePlaybackUi();
    }

    public void quit(View view) {
        // Stops the service and ends the whole process, skipping the normal activity shutdown.
        stopService(serviceIntent);
        musicService = null;
        // System.exit ends the process immediately, so onDestroy and its ad cleanup may not run.
        System.exit(0);
    }

    // Show the rating dialog on request
    public void rateApp(View view) {
        // Builds the rating dialog from the current rate message, the stored color and the mail
        // mode, and shows it at once whatever the launch count, while still passing the "never"
        // setting.
        try {
            RateDialog rateDialog = new RateDialog(this, "feedback@mail.example");
            rateDialog.ratingColor = AppState.ratingColor;
            rateDialog.title = getResources().getString(R.string.rate_title);
            rateDialog.message = rateMessage;
            rateDialog.positiveText = getResources().getString(R.string.rate_positive);
            rateDialog.negativeText = getResources().getString(R.string.rate_negative);
            rateDialog.neverText = getResources().getString(R.string.rate_never);
            rateDialog.hintText = getResources().getString(R.string.rate_hint);
            rateDialog.mailSubject = getResources().getString(R.string.app_name) + " feedback";
            rateDialog.mode = AppState.mailMode;
            rateDialog.neverAppears = rateNever;
            // Show the dialog now (forced)
            rateDialog.show(true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
