/*
 * Drives the home screen's remote config and ad handling under Robolectric. Each test launches
 * HomeActivity through Host, serves a JSON config from Host's local web server and applies it with
 * Host.config. It then checks dialogs, views and the fields of the interstitial, banner and
 * native-ad managers. Host.settle follows each step that starts background work, so fetched
 * configs, image downloads and ad-network failures have reached the main looper before the
 * assertions run. AdsConsent keeps static state, so tests reset its initialized flag by hand
 * whenever the consent dialog should appear again.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ads.AdRotator;
import app.ads.AdsConsent;
import app.ads.InterstitialManager;
import app.ads.StartAppEventListener;
import app.library.SearchFragment;

import com.startapp.sdk.adsbase.StartAppAd;
import com.torbevan.download.mp3.music.free.player.R;
import com.torbevan.downloadmp3musicfree.player.Activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 5: the remote config, the ads consent, interstitials, banners and native ads, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** A small PNG image served locally; its address. */
    static String image() throws Exception {
        // Every call rewrites the same /cross.png entry, so repeated calls give one address.
        return Host.serve("/cross.png", Host.png(4, 4));
    }

    /** An address on the local server that answers 404. */
    static String missing() throws Exception {
        // Serving an empty page at /x starts the server if needed and yields its base address;
        // /missing is never put into Host.pages, so the handler answers it with 404.
        return Host.serve("/x", new byte[0]).replace("/x", "/missing");
    }

    /**
     * Sets the SIM country on Robolectric's TelephonyManager shadow; the config's country keys and
     * the consent dialog below follow it.
     */
    static void sim(HomeActivity home, String country) {
        shadowOf(home.getSystemService(TelephonyManager.class)).setSimCountryIso(country);
    }

    /**
     * Takes the next started activity from the shadow's queue and gives its data URI, the link a
     * click opened; it fails if nothing was started.
     */
    static String started(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity().getDataString();
    }

    @Test
    public void configAppliesInstallDaySettingsAndAsksRestartOnLaterDay() throws Exception {
        ActivityController<HomeActivity> controller = Host.launch(true);
        HomeActivity home = controller.get();
        sim(home, "de");
        // Per-key maps pick a value by place: the "de" SIM gives "Hallo" and showSearch "true",
        // while the English test locale gives "Oops" from "en", and "Many" from "en_US", which
        // wins over "en".
        Host.config(home, "[{\"showSearch\":{\"default\":\"false\",\"de\":\"true\"},\"showDown\":{\"default\":\"true\"},"
                + "\"viewSearchToday\":{\"default\":\"false\"},\"viewDownToday\":{\"default\":\"false\"},"
                + "\"messageOfTheDayToday\":{\"default\":\"Hi\",\"de\":\"Hallo\"},"
                + "\"errorMessage\":{\"default\":\"Error\",\"en\":\"Oops\"},\"multiError\":{\"default\":\"-\",\"en\":\"-\",\"en_US\":\"Many\"}}]");
        // Install day: the day's own modes, and its message since search is off
        assertEquals(Arrays.asList("Albums", "Artists", "Files"), Host.texts(home.findViewById(R.id.tabs)));
        // viewSearchToday and viewDownToday are false, so install day has neither search nor
        // download mode, although showSearch is "true" for "de".
        assertFalse(home.showSearch || home.searchFragment.downloadMode);
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hallo", shadowOf(welcome).getMessage().toString());
        assertEquals("Oops", home.searchFragment.errorText);
        assertEquals("Many", home.searchFragment.multiErrorText);
        // A resume on the same day asks nothing
        controller.pause().resume();
        // The same dialog object means no new one was built.
        assertSame(welcome, ShadowAlertDialog.getLatestAlertDialog());
        // A later day: the normal modes differ from the install day's, so a restart is asked for
        home.getPreferences(0).edit().putString("installday", "1").commit();
        controller.pause().resume();
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.need_restart), shadowOf(restart).getMessage().toString());
        // Both normal values now apply: showSearch from "de" and showDown from its default.
        assertTrue(home.showSearch && home.searchFragment.downloadMode);
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(home.isFinishing());
    }

    // rate_after keeps the rating dialog out of the way of these five loads
    static final String CONSENT = "[{\"rate_after\":99,\"interstitials\":\"admob\",\"interstitialIds\":\"i\",\"banners\":\"admob\",\"bannerIds\":\"b\","
            + "\"gdpr\":{\"text\":{\"default\":\"Personal ads?\"},\"agreeText\":{\"default\":\"Yes\"},\"disagreeText\":{\"default\":\"No\"}}}]";

    @Test
    public void consentDialogStoresChoiceThenSetsAdsUp() throws Exception {
        HomeActivity home = Host.launch(true).get();
        sim(home, "de");
        SharedPreferences prefs = home.getSharedPreferences("ads", 0);
        View loading = home.findViewById(R.id.loading);
        ViewGroup banner = home.findViewById(R.id.ads);
        // One pass per answer: neutral is the "No" button and positive the "Yes" one.
        for (int button : new int[]{DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
            // A first start in the EU with no stored choice
            prefs.edit().clear().commit();
            AdsConsent.initialized = false;
            // Forced visible so the check after the choice shows that the setup hid it.
            loading.setVisibility(View.VISIBLE);
            Host.config(home, CONSENT);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Personal ads?", shadowOf(dialog).getMessage().toString());
            assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
            // No ads until the choice is made
            assertNull(home.interstitialAds.interstitialTypes);
            assertEquals(View.VISIBLE, loading.getVisibility());
            dialog.getButton(button).performClick();
            // Steps the main looper one task at a time and stops once interstitials are set, so
            // the banner view is still in its slot for the checks; the bound of 20 ends the loop
            // if setup never comes.
            for (int i = 0; i < 20 && home.interstitialAds.interstitialTypes == null; i++) shadowOf(Looper.getMainLooper()).runOneTask();
            // Dismissed: interstitials configured, loading view hidden, banner requested
            assertEquals("admob", home.interstitialAds.interstitialTypes[0]);
            assertEquals(View.GONE, loading.getVisibility());
            assertNotNull(home.bannerAds.adMobView);
            assertSame(home.bannerAds.adMobView, banner.getChildAt(0));
            Host.settle();
            assertFalse(dialog.isShowing());
            boolean agreed = button == DialogInterface.BUTTON_POSITIVE;
            // The default is the opposite of the expected value, so a missing key fails: for
            // agreed true the default is false.
            assertEquals(agreed, prefs.getBoolean("gdprConsent", !agreed));
            assertEquals(agreed, AdsConsent.consentGiven);
        }
        // A stored choice is applied without a dialog, and the ads are set up at once
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // A stored refusal is read back with no dialog: consentGiven false, ads set up at once.
        prefs.edit().putBoolean("gdprConsent", false).commit();
        AdsConsent.initialized = false;
        Host.config(home, CONSENT);
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(AdsConsent.consentGiven);
        assertNotNull(home.interstitialAds.interstitialTypes);
        // Outside the EU no dialog either
        sim(home, "us");
        prefs.edit().clear().commit();
        AdsConsent.initialized = false;
        Host.config(home, CONSENT);
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(home.interstitialAds.interstitialTypes);
    }

    @Test
    public void interstitialWaterfallLoadingViewAndCounters() throws Exception {
        ActivityController<HomeActivity> controller = Host.launch(true);
        HomeActivity home = controller.get();
        // Three networks with three ids for the general waterfall, and a separate start waterfall
        // of facebook alone that shows the loading view.
        Host.config(home, "[{\"interstitials\":\"admob facebook startapp\",\"interstitialIds\":\"a f s\",\"showInterOnFirstClick\":true,"
                + "\"showInterOnResume\":true,\"numLong\":1,\"startInterstitial\":{\"interstitials\":\"facebook\",\"interstitialIds\":\"f\",\"showLoading\":true}}]");
        // The start interstitial shows the loading view until its networks have all failed
        View loading = home.findViewById(R.id.loading);
        // loadConfig runs the start interstitial again, checked this time before settling, while
        // its load is pending.
        home.loadConfig();
        assertEquals(View.VISIBLE, loading.getVisibility());
        Host.settle();
        assertEquals(View.GONE, loading.getVisibility());
        // The first click starts the waterfall: admob first, then facebook; startapp is skipped uninitialised
        InterstitialManager ads = home.interstitialAds;
        home.onFirstClick();
        // Loading has begun, yet facebookAd is still null: admob is tried first, and facebook only
        // after admob fails during the settle.
        assertTrue(ads.loading.get());
        assertNull(ads.facebookAd);
        Host.settle();
        assertNotNull(ads.facebookAd);
        assertTrue(ads.finished.get());
        assertFalse(ads.loading.get());
        assertEquals(0, ads.index);
        // Only the first click
        home.onFirstClick();
        assertFalse(ads.loading.get());
        // numLong 1: every second resume shows one
        controller.pause().resume();
        assertFalse(ads.loading.get());
        assertEquals(0, home.longCounter);
        controller.pause().resume();
        assertTrue(ads.loading.get());
        assertEquals(1, home.longCounter);
        Host.settle();
        // A StartApp ad received while not ready shows nothing, so the listener hears of no shown ad
        int[] shown = {0};
        // A callback that counts onAdShown calls is set as the manager's listener.
        ads.listener = new InterstitialManager.StartInterstitialCallback(home, null, false, 0, ads) {
            @Override
            public void onAdShown() {
                shown[0]++;
            }
        };
        // Feeds a receive event straight to a StartApp listener built on a fresh StartAppAd.
        new StartAppEventListener(ads, ads, true, new StartAppAd(home)).onReceiveAd(null);
        assertEquals(0, shown[0]);
    }

    @Test
    public void crossPromoShowsDownloadedImageAndTextsAndOkOpensLink() throws Exception {
        HomeActivity home = Host.launch(true).get();
        // A cross network whose "default" promo has a title, a text, a market link and the locally
        // served image.
        Host.config(home, "[{\"interstitials\":\"cross\",\"interstitialIds\":\"c\",\"cross\":{\"interstitial\":{\"default\":"
                + "{\"title\":\"New app\",\"text\":\"Try it\",\"link\":\"market://details?id=app.cross\",\"image\":\"" + image() + "\"}}}}]");
        home.showInterstitial();
        Host.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup box = (ViewGroup) shadowOf(dialog).getView();
        // The dialog's custom view holds the downloaded image first, then the two texts.
        assertNotNull(((ImageView) box.getChildAt(0)).getDrawable());
        assertEquals(Arrays.asList("New app", "Try it"), Host.texts(box));
        assertFalse(home.interstitialAds.loading.get());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        // The positive button starts an activity with the promo's link as its data.
        assertEquals("market://details?id=app.cross", started(home));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannersGoThroughNetworksCrossBannerAndNativeAds() throws Exception {
        HomeActivity home = Host.launch(true).get();
        // Banners try facebook, then admob; native ads use admob; nativeSizeTop 1 and nativeStep 2
        // place the search-result ads.
        Host.config(home, "[{\"banners\":\"facebook admob\",\"bannerIds\":\"f a\",\"natives\":\"admob\",\"nativeIds\":\"n\","
                + "\"showSearch\":{\"default\":\"true\"},\"showHelp\":true,\"nativeSizeTop\":1,\"nativeStep\":2,\"cidList\":\"c\","
                + "\"cross\":{\"banner\":{\"default\":{\"image\":\"" + image() + "\",\"link\":\"http://cross.example/app\"}}}}]");
        // The banner waterfall: facebook, then admob once facebook has failed
        AdRotator rotator = home.bannerAds;
        ViewGroup banner = home.findViewById(R.id.ads);
        rotator.loadAd();
        assertSame(rotator.facebookView, banner.getChildAt(0));
        List<Object> second = new ArrayList<>();
        // Queued behind facebook's load, this runnable samples the waterfall after facebook failed
        // and before admob did: index 1 with the admob view in the slot.
        new Handler(Looper.getMainLooper()).post(() -> second.addAll(Arrays.asList(rotator.index, banner.getChildAt(0) == rotator.adMobView)));
        Host.settle();
        assertEquals(Arrays.asList(1, true), second);
        // Once admob fails too, the slot is empty and both views are dropped.
        assertEquals(0, banner.getChildCount());
        assertNull(rotator.adMobView);
        assertNull(rotator.facebookView);
        // The cross banner shows its image and opens its link
        ViewGroup cross = home.findViewById(R.id.ads_cross);
        assertEquals(View.VISIBLE, cross.getVisibility());
        ImageView crossImage = (ImageView) cross.getChildAt(0);
        assertNotNull(crossImage.getDrawable());
        crossImage.performClick();
        assertEquals("http://cross.example/app", started(home));
        // Native ads: on the help page, at the top of the search results, and every nativeStep results
        ViewGroup helpAd = home.helpFragment.rootView.findViewById(R.id.native_ad_help);
        assertTrue(HomeActivity.nativeAds.adMobViews.contains(helpAd.getChildAt(0)));
        SearchFragment search = home.searchFragment;
        SearchFragment.search(search, "song");
        ViewGroup topAd = search.rootView.findViewById(R.id.native_ad);
        // After the search, the tracked list holds only the top slot's view.
        assertEquals(Arrays.asList(topAd.getChildAt(0)), HomeActivity.nativeAds.adMobViews);
        SearchFragment.SearchTask task = search.new SearchTask(home);
        String row = "{\"stream_url\":\"http://127.0.0.1/s\"}";
        task.parseResults("[" + row + "," + row + "," + row + "," + row + "," + row + "]");
        // Trace with nativeStep 2: results at 0 and 1, an ad at 2, results at 3 and 4, an ad at 5,
        // the last result at 6, seven children in all.
        assertEquals(7, task.listLayout.getChildCount());
        assertEquals(Arrays.asList(topAd.getChildAt(0), ((ViewGroup) task.listLayout.getChildAt(2)).getChildAt(0),
                ((ViewGroup) task.listLayout.getChildAt(5)).getChildAt(0)), HomeActivity.nativeAds.adMobViews);
        Host.settle();
    }

    @Test
    public void missingOrNonJsonConfigLeavesEmptyConfig() throws Exception {
        HomeActivity home = Host.launch(true).get();
        // One address answers 404; the other serves HTML instead of JSON.
        for (String bad : new String[]{missing(), Host.serve("/bad.json", "<html>".getBytes())}) {
            // A valid config first, so the bad fetch has something to clear.
            Host.config(home, "[{\"interstitials\":\"admob\",\"interstitialIds\":\"a\"}]");
            assertEquals(1, home.configLoader.items.length());
            // The listener still runs and loadConfig applies an empty config
            home.configLoader.fetch(new URL(bad), content -> home.loadConfig(), false);
            Host.settle();
            assertEquals(0, home.configLoader.items.length());
            assertEquals(0, home.config.length());
            assertNull(home.interstitialAds.interstitialTypes);
            home.showInterstitial();
            assertFalse(home.interstitialAds.loading.get());
        }
    }

    @Test
    public void unevenListsLoadNothingAndFailedCrossImagesShowNothing() throws Exception {
        HomeActivity home = Host.launch(true).get();
        // Two network names but one id, for both interstitials and banners.
        Host.config(home, "[{\"interstitials\":\"facebook admob\",\"interstitialIds\":\"f\",\"banners\":\"facebook admob\",\"bannerIds\":\"b\"}]");
        home.showInterstitial();
        assertFalse(home.interstitialAds.loading.get());
        assertNull(home.interstitialAds.facebookAd);
        ViewGroup banner = home.findViewById(R.id.ads);
        home.bannerAds.loadAd();
        assertEquals(0, banner.getChildCount());
        assertNull(home.bannerAds.facebookView);
        // Cross images that fail to download: no banner, and the waterfall ends without a dialog
        String image = missing();
        Host.config(home, "[{\"interstitials\":\"cross\",\"interstitialIds\":\"c\",\"cross\":{\"interstitial\":{\"default\":{\"title\":\"T\","
                + "\"text\":\"X\",\"link\":\"http://x\",\"image\":\"" + image + "\"}},\"banner\":{\"default\":{\"image\":\"" + image + "\"}}}}]");
        ViewGroup cross = home.findViewById(R.id.ads_cross);
        // The cross banner whose image got a 404 stays hidden and empty.
        assertEquals(View.GONE, cross.getVisibility());
        assertEquals(0, cross.getChildCount());
        home.showInterstitial();
        // The cross waterfall starts, then ends with no dialog, since its image failed.
        assertTrue(home.interstitialAds.loading.get());
        Host.settle();
        assertTrue(home.interstitialAds.finished.get());
        assertFalse(home.interstitialAds.loading.get());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A start cross promo with no image fails over too, and its loading view goes
        Host.config(home, "[{\"startInterstitial\":{\"interstitials\":\"cross\",\"interstitialIds\":\"c\",\"showLoading\":true,"
                + "\"cross\":{\"interstitial\":{\"default\":{\"title\":\"T\",\"text\":\"X\",\"link\":\"http://x\"}}}}}]");
        // The start promo has no image key, so it fails over and Host.config's settle leaves the
        // loading view hidden.
        assertEquals(View.GONE, home.findViewById(R.id.loading).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
