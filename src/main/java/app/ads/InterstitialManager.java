/*
 * Runs an interstitial waterfall across ad networks. configure reads a JSON config into parallel
 * arrays of network types and ids, may prepare a cross-promotion dialog, and with withStart builds
 * and starts a second manager for a start-up ad. loadAd tries the network at index, and each
 * network listener calls advanceOrFail on failure. advanceOrFail moves index forward and reruns
 * loadAd with the saved pendingIds and showAd until every entry has been tried. The listeners read
 * and change the public fields, so index, listener, loading, finished and facebookAd are shared
 * state, and configure must run before loadAd.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.startapp.sdk.adsbase.StartAppAd;

import com.google.android.gms.ads.AdRequest;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class InterstitialManager {

    /**
     * Callbacks for the end of an interstitial flow. The Facebook and AdMob listeners and
     * advanceOrFail cast a non-null listener to StartInterstitialCallback, so any other
     * implementation would fail with ClassCastException.
     */
    public static interface InterstitialListener {
        void onFinished();

        void onAdShown();

        void onAdFailed();
    }

    final public android.app.Activity activity;
    /**
     * Position in interstitialTypes of the network being tried. advanceOrFail moves it forward and
     * sets it back to 0 once every entry has failed.
     */
    public int index = 0;
    /**
     * Parallel arrays filled by configure: interstitialIds[i] is the id used for network
     * interstitialTypes[i]. loadAd does nothing unless both are non-null and the same length.
     */
    public String[] interstitialTypes = null, interstitialIds = null;
    public InterstitialListener listener = null;
    public CrossPromo crossPromo = null;
    public InterstitialAd facebookAd = null;
    /**
     * loading is true from a loadAd dispatch until a network reports a load or the list is
     * exhausted. finished is cleared at each dispatch and set when every network has failed.
     */
    public AtomicBoolean finished = new AtomicBoolean(false), loading = new AtomicBoolean(false);
    /**
     * Arguments of the latest loadAd call, kept so advanceOrFail can retry the next network with
     * the same skip list and show flag.
     */
    public String[] pendingIds = null;
    public boolean showAd = true;

    public InterstitialManager(android.app.Activity a) {
        activity = a;
    }

    public static void advance(InterstitialManager manager) {
        manager.advanceOrFail();
    }

    /**
     * Releases the Facebook ad from the latest facebook dispatch; if none was created, it does
     * nothing.
     */
    public void destroyFacebookAd() {
        if (facebookAd != null) {
            facebookAd.destroy();
        }
    }


    /**
     * Requires interstitialTypes to be set. The second test re-reads index after loadAd, because
     * loadAd may skip entries by calling back into this method, and the deepest call resets index
     * to 0. For three types at index 0 with entries 1 and 2 skipped, index goes 0→1→2→3. The
     * innermost call hides the views and sets index to 0, and the outer calls then see 0 and do
     * nothing more.
     */
    public final void advanceOrFail() {
        if (++index < interstitialTypes.length)
            loadAd(pendingIds, showAd);
        // every network has been tried: reset and let the listener hide the loading views
        if (index >= interstitialTypes.length) {
            loading.set(false);
            finished.set(true);
            index = 0;
            if (listener != null) {
                StartInterstitialCallback ll = (StartInterstitialCallback) listener;
                System.out.println("startinterstitial all failed");
                ll.activity.runOnUiThread(new HideLoadingTask(ll));
            }

        }
    }


    /**
     * Parses the config and returns this for chaining. Keys: split (the separator, default a
     * single space), interstitials and interstitialIds (lists cut by that separator), cross and
     * showCross for the cross promo, and startInterstitial for a start-up ad when withStart is
     * set. Every key is optional; a missing list becomes null, which makes loadAd a no-op.
     */
    public final InterstitialManager configure(JSONObject json, final android.view.View loadingView, boolean withStart) {
        String split;
        try {
            split = json.getString("split");

        } catch (Exception e) {
            e.printStackTrace();
            split = " ";


        }
        try {
            String all = json.getString("interstitials");
            // String.split takes a regular expression, so a separator such as "|" or "." must be
            // escaped in the config. For example, "admob facebook cross" gives three types, so
            // interstitialIds needs three entries too, including one for cross.
            interstitialTypes = all.split(split);


        } catch (Exception e) {
            e.printStackTrace();
            interstitialTypes = null;

        }
        try {
            String all = json.getString("interstitialIds");
            interstitialIds = all.split(split);


        } catch (Exception e) {
            e.printStackTrace();
            interstitialIds = null;

        }

        try {
            JSONObject crp = json.getJSONObject("cross");
            // crossPromo is assigned before parse, and parse catches its own errors. Any "cross"
            // object therefore yields a non-null crossPromo, even when its fields are incomplete.
            crossPromo = new CrossPromo(activity);
            crossPromo.parse(crp);


        } catch (Exception e) {
            e.printStackTrace();

        }
        // showCross is a percentage. nextInt(100) yields 0 to 99, so 30 passes about 30% of the
        // time, 0 or a missing key disables it, and 100 or more always passes.
        int prob = 0;
        try {
            prob = json.getInt("showCross");
        } catch (Exception e) {
        }
        boolean isPackageInstalled = false;

        if (new Random().nextInt(100) < prob && crossPromo != null) {
            try {
                final String p = crossPromo.link.replace("market://details?id=", "").replaceAll("&ref.*", "");
                PackageManager pm = activity.getPackageManager();

                Intent intent = pm.getLaunchIntentForPackage(p);
                // No launch intent means the package is absent. Otherwise the package counts as
                // installed when at least one activity resolves for the intent.
                if (intent == null) {
                    isPackageInstalled = false;
                } else {

                    List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                    isPackageInstalled = !resolveInfo.isEmpty();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }


            // show cross promo only if the app is not yet installed
            if (!isPackageInstalled) {
                // The listener is set before prepare so the result of the image download reaches
                // it.
                crossPromo.listener = new PreloadCallback(this); // preload
                CrossPromo.prepare(crossPromo);
            }


        }

        if (withStart) {
            // if we want to show a start ad
            if (json.has("startInterstitial")) {
                try {

                    // The start-up ad gets its own manager, configured from its own object with
                    // withStart false, so nesting stops at one level.
                    final JSONObject startJson = json.getJSONObject("startInterstitial");
                    final InterstitialManager startAds = new InterstitialManager(activity);
                    startAds.configure(startJson, loadingView, false);
                    // loadingId is a view id to toggle, where 0 or a missing key means none.
                    // showLoading defaults to false, which hides both views instead of showing
                    // them.
                    int lid = 0;
                    final int loadingId;
                    try {
                        loadingId = startJson.getInt("loadingId");
                        lid = loadingId;
                    } catch (Exception e) {

                    }
                    boolean show;
                    try {
                        show = startJson.getBoolean("showLoading");
                    } catch (Exception e) {
                        show = false;
                    }
                    try {
                        if (lid != 0) {
                            if (show)
                                activity.findViewById(lid).setVisibility(android.view.View.VISIBLE);
                            else activity.findViewById(lid).setVisibility(android.view.View.GONE);
                        }
                        if (loadingView != null) {
                            if (show)
                                loadingView.setVisibility(android.view.View.VISIBLE);
                            else loadingView.setVisibility(android.view.View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // loadAd(null, true) skips no network and shows the first ad that loads. The
                    // callback hides the views when the flow ends.
                    startAds.listener = new StartInterstitialCallback(activity, loadingView, show, lid, startAds);
                    startAds.loadAd(null, true);


                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while setting up the start ad hides the loading view so it does
                    // not stay on screen.
                    if (loadingView != null) {
                        loadingView.setVisibility(android.view.View.GONE);
                    }
                }

            } else {
                // no start interstitial, hide the loading view
                if (loadingView != null) {
                    loadingView.setVisibility(android.view.View.GONE);
                }
            }
        }

        return this;
    }

    /**
     * Listener for the start-up ad. It remembers the passed loading view and, if showLoading is
     * set and loadingId is non-zero, that view id, so both can be hidden when the flow ends.
     */
    public static class StartInterstitialCallback implements InterstitialListener {
        final public android.view.View view;
        final public android.app.Activity activity;
        public final boolean showLoading;
        public final int loadingId;
        final public InterstitialManager manager;


        public StartInterstitialCallback(android.app.Activity a, android.view.View v, boolean sh, int lId, InterstitialManager m) {
            activity = a;
            view = v;
            showLoading = sh;
            loadingId = lId;
            manager = m;
        }

        /**
         * Hides the views and destroys the manager's Facebook ad. Each hide swallows its own
         * exception, so destroyFacebookAd still runs.
         */
        static public class HideLoadingRunnable implements Runnable {
            public final StartInterstitialCallback callback;

            public HideLoadingRunnable(StartInterstitialCallback c) {
                callback = c;
            }

            @Override
            public void run() {
                if (callback.view != null)
                    try {
                        callback.view.setVisibility(android.view.View.GONE);
                    } catch (Exception e) {
                    }

                if (callback.showLoading) {
                    if (callback.loadingId != 0)
                        try {
                            callback.activity.findViewById(callback.loadingId).setVisibility(android.view.View.GONE);
                        } catch (Exception e) {
                        }
                }
                callback.manager.destroyFacebookAd();

            }
        }

        public void onFinished() {
            // runOnUiThread runs the task at once when called on the UI thread and posts it
            // otherwise, because view changes must happen there.
            activity.runOnUiThread(new HideLoadingRunnable(this));
        }

        // Nothing to do when an ad shows or fails: onFinished and the waterfall handle both
        public void onAdShown() {
        }

        public void onAdFailed() {
        }
    }

    /**
     * Configuration and dialog for a cross-promotion. parse fills the texts, link, image URL, size
     * and probability; prepare builds the views and loads the image; showDialog assembles and
     * shows the dialog.
     */
    public static class CrossPromo {

        public String text = "", title = "", imageUrl = null, link = null;

        /**
         * Image size as a percentage of the shorter screen side. 0 leaves the image out, and a
         * negative value, such as the default -1, lets it wrap its content.
         */
        public int size = -1;
        public TextView titleView = null, textView = null;
        public CrossImageView imageView = null;
        final public Activity activity;
        public AlertDialog dialog = null;
        public JSONObject config = null;
        /**
         * Percent chance of showing the promo when it is not the last network in the waterfall.
         */
        public int probability = 0;
        public CrossListener listener = null;

        public final synchronized void setLoaded(boolean loaded) {

        }


        public CrossPromo(Activity c) {
            activity = c;
        }

        /**
         * Picks the text by locale: first the key for the full locale string such as "en_US", then
         * the language such as "en", then "default". prob and size come from the "interstitial"
         * object itself. The four strings are read in order, so a missing key leaves that field
         * and the ones after it at their old values.
         */
        public CrossPromo parse(JSONObject j) {

            config = j;
            JSONObject interOb = null, crossOb = null;
            try {
                crossOb = j.getJSONObject("interstitial");
                try {

                    interOb = crossOb.getJSONObject(Locale.getDefault().toString());

                } catch (Exception e) {
                    e.printStackTrace();
                    try {

                        interOb = crossOb.getJSONObject(Locale.getDefault().getLanguage());

                    } catch (Exception ee) {
                        ee.printStackTrace();

                        try {

                            interOb = crossOb.getJSONObject("default");

                        } catch (Exception ee2) {
                            ee2.printStackTrace();

                        }

                    }

                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }


            try {
                // If "interstitial" is missing, crossOb is null and these reads throw. The
                // exceptions are caught and leave probability and size unchanged.
                probability = crossOb.getInt("prob");

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                size = crossOb.getInt("size");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (interOb != null) {
                try {
                    title = interOb.getString("title");
                    text = interOb.getString("text");
                    link = interOb.getString("link");
                    imageUrl = interOb.getString("image");

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
            return this;
        }

        /**
         * Builds the views and starts the image download; the dialog itself is not shown here.
         * Without an imageUrl, the listener is told the image failed.
         */
        static public void prepare(final CrossPromo cp) {
            cp.setLoaded(false);
            cp.titleView = new TextView(cp.activity);
            cp.titleView.setGravity(android.view.Gravity.CENTER);
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                cp.titleView.setTextAppearance(cp.activity, android.R.style.TextAppearance_Large);
            } else {
                cp.titleView.setTextAppearance(android.R.style.TextAppearance_Large);
            }
            cp.textView = new TextView(cp.activity);
            cp.textView.setGravity(android.view.Gravity.CENTER);

            // CrossImageView is an inner class, so it is created through cp; this gives its load
            // task access to cp's listener and setLoaded.
            cp.imageView = cp.new CrossImageView(cp.activity);
            if (cp.imageUrl != null && !cp.imageUrl.isEmpty()) {
                // load the image in the background; the listener is told when it is done
                cp.imageView.new ImageLoadTask().execute(cp.imageUrl);
            } else if (cp.listener != null) cp.listener.onImageFailed();
        }

        /**
         * Requires prepare to have run, because titleView and textView are used when title or text
         * is non-empty. The image is added only when imageView exists and size is not 0.
         */
        public void showDialog() {

            AlertDialog.Builder builder = null;
            LinearLayout popupLayout = new LinearLayout(activity);
            popupLayout.setOrientation(LinearLayout.VERTICAL);
            popupLayout.setGravity(android.view.Gravity.CENTER);

            if (imageView != null && size != 0) {
                int imW = 320;
                int screenW = 0;

                try {
                    // This local Point shadows the size field, which is why the code below reads
                    // this.size.
                    android.graphics.Point size = new android.graphics.Point();

                    activity.getWindowManager().getDefaultDisplay().getSize(size);
                    int w = size.x;
                    int h = size.y;
                    screenW = Math.min(w, h);
                    imW = screenW;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Scales the image to size percent of the shorter side. For example, 1080 px at
                // size 50 gives 540.
                if (this.size > 0) {
                    float p = ((float) this.size / (float) 100);
                    imW = (int) (p * imW);
                }


                int orientation = activity.getResources().getConfiguration().orientation;

                LinearLayout.LayoutParams ll;
                // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. In portrait the image fills the width
                // with height imW; in landscape it is the reverse. A size of 0 or less wraps
                // instead.
                if (orientation == Configuration.ORIENTATION_PORTRAIT)
                    ll = new LinearLayout.LayoutParams(-1, this.size <= 0 ? -2 : imW);
                else ll = new LinearLayout.LayoutParams(this.size <= 0 ? -2 : imW, -1);

                imageView.setLayoutParams(ll);
                imageView.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {

                        // Tapping the image opens the link and closes the dialog. With no link,
                        // the tap does nothing.
                        if (link != null && !link.isEmpty()) {
                            openLink(CrossPromo.this, link);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                    }
                });
                popupLayout.addView(imageView);


            }
            if (title != null && !title.isEmpty()) {
                titleView.setText(title);
                popupLayout.addView(titleView);

            }
            if (text != null && !text.isEmpty()) {
                textView.setText(text);
                popupLayout.addView(textView);

            }


            builder = new AlertDialog.Builder(activity);
            builder.setView(popupLayout);

            // The dialog is not cancelable, so only the buttons close it. OK opens the link first
            // when there is one.
            builder.setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            if (link != null && !link.isEmpty()) {
                                openLink(CrossPromo.this, link);
                            }
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });
            dialog = builder.create();
            dialog.show();
        }

        /**
         * If no app handles the link, a market link is rewritten to its store web address and
         * retried, and other links are retried unchanged. A second failure is only printed.
         */
        static public void openLink(CrossPromo crossPromo, String link) {
            try {
                crossPromo.activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link)));
            } catch (android.content.ActivityNotFoundException e1) {
                if (link.startsWith("market://details?id=")) {
                    link = link.replace("market://details?id=", "http://play.google.com/store/apps/details?id=");
                }
                try {
                    crossPromo.activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link)));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }


        public class CrossImageView extends android.support.v7.widget.AppCompatImageView {

            public ImageView self = null;

            public CrossImageView(Context c) {
                super(c);
                self = this;
            }

            public class ImageLoadTask extends AsyncTask<String, Void, Object> {

                /**
                 * Downloads and decodes the image off the UI thread. Any failure returns null, and
                 * try-with-resources closes the stream.
                 */
                @Override
                public Object doInBackground(String... strings) {

                    Drawable drawable = null;
                    try {
                        String url = strings[0];
                        try (InputStream inputStream = new URL(url).openStream()) {
                            drawable = Drawable.createFromStream(inputStream, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return drawable;
                }

                @Override
                public void onPostExecute(Object o) {
                    // Runs on the UI thread. A drawable is shown, marked loaded and reported
                    // through onImageLoaded; null is reported through onImageFailed.
                    if (o != null) {
                        CrossImageView.this.self.setImageDrawable((Drawable) o);

                        setLoaded(true);
                        if (listener != null)
                            listener.onImageLoaded();
                    } else {
                        if (listener != null)
                            listener.onImageFailed();
                    }
                }
            }
        }
    }


    /**
     * Tries the network at index. hasAds lists types to skip, and show says whether to show the ad
     * once loaded; both are saved for advanceOrFail. If the arrays are missing, differ in length,
     * or index is past the end, it returns without touching loading or the listener.
     */
    public void loadAd(String[] hasAds, boolean show) {

        pendingIds = hasAds;
        showAd = show;
        if (interstitialTypes != null && interstitialIds != null && interstitialTypes.length == interstitialIds.length && index < interstitialTypes.length) {

            if (hasAds != null && hasAds.length > 0) {
                for (String t : hasAds) {
                    // For example, hasAds {"admob"} with "admob" at index skips straight to the
                    // next entry.
                    if (t.equals(interstitialTypes[index])) {
                        // an ad of this type is already available, move on to the next one
                        advanceOrFail();
                        return;
                    }
                }
            }
            loading.set(true);
            finished.set(false);
            String type = interstitialTypes[index];
            String appId = interstitialIds[index];

            switch (type) {

                case "facebook": {
                    InterstitialAd interstitialAd = new InterstitialAd(activity, appId);
                    // Kept in facebookAd so destroyFacebookAd can release it when the flow ends. A
                    // newer facebook request replaces it.
                    facebookAd = interstitialAd;
                    // Create listeners for the Interstitial Ad
                    InterstitialAdListener interstitialAdListener = new FacebookInterstitialListener(this, InterstitialManager.this, show);

                    // Load a new interstitial ad
                    facebookAd.loadAd(
                            facebookAd.buildLoadAdConfig()
                                    .withAdListener(interstitialAdListener)
                                    .build());
                }
                break;
                case "startapp": {
                    // StartApp is skipped until its SDK has been initialised.
                    if (!AdsConsent.startAppInitialized) {
                        advanceOrFail();
                        return;
                    }
                    StartAppAd startAppAd = new StartAppAd(activity);
                    startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new StartAppEventListener(this, InterstitialManager.this, show, startAppAd));
                }
                break;
                case "admob":
                    com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
                    interstitialAd.setAdUnitId(appId);
                    interstitialAd.setAdListener(new AdMobInterstitialListener(this, InterstitialManager.this, show, interstitialAd));
                    AdRequest adRequest = null;
                    // Without consent or override, the npa=1 network extra asks AdMob for
                    // non-personalized ads.
                    if (AdsConsent.consentGiven || AdsConsent.consentOverride)
                        adRequest = new AdRequest.Builder().build();
                    else {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    }
                    interstitialAd.loadAd(adRequest);

                    break;
                case "cross":

                    if (crossPromo != null) {
                        // unless this is the last network, show the cross promo only with its probability
                        if (index < interstitialTypes.length - 1) {

                            // For example, with probability 40 the draw runs from 0 to 99, and
                            // draws of 40 or more skip the promo, about 60% of the time. The break
                            // stops a skipped promo from being prepared.
                            int rand = new Random().nextInt(100);
                            if (rand >= crossPromo.probability) {
                                advanceOrFail();
                                break;
                            }
                        }
                        // Replaces any listener configure set, so this request's image result goes
                        // to an InterstitialCallback built with this manager and show.
                        crossPromo.listener = new InterstitialCallback(this, InterstitialManager.this, show);

                        CrossPromo.prepare(crossPromo);

                    } else advanceOrFail();
                    break;
                default:
                    advanceOrFail();
            }


        }
    }

    /**
     * Told whether the cross promo image loaded, after prepare starts the download.
     */
    public interface CrossListener {
        public void onImageLoaded();

        public void onImageFailed();
    }


}
