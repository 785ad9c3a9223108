package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Banner waterfall: networks[i] names a network and bannerIds[i] is its id. Networks are tried
 * in order from index until one loads; a loaded banner stays in the ads container.
 */
public class AdRotator {
    final public Activity context;
    final public ViewGroup container, crossContainer;
    public String[] networks = null, bannerIds = null;
    /**
     * Position in the waterfall. It goes back to 0 after the last network.
     */
    public int index = 0;
    public CrossAd crossAd = null;
    public AdView adMobView = null;
    public com.facebook.ads.AdView facebookView = null;

    public AdRotator(Activity a, ViewGroup ads, ViewGroup adsCross) {
        context = a;
        container = ads;
        crossContainer = adsCross;
    }

    /**
     * Loads the network at index into the container. Without a container, or if networks or ids
     * are missing or differ in length, nothing loads.
     */
    public void loadAd() {
        if (container == null || networks == null || bannerIds == null || networks.length != bannerIds.length)
            return;
        // every network has been tried: start over on the next call
        if (index >= networks.length) {
            index = 0;
            return;
        }
        String id = bannerIds[index];
        switch (networks[index]) {
            case "facebook": {
                final com.facebook.ads.AdView view = new com.facebook.ads.AdView(context, id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                facebookView = view;
                container.removeAllViews();
                container.addView(view);
                view.loadAd(view.buildLoadAdConfig().withAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        facebookView = null;
                        view.destroy();
                        advance(view);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {}

                    @Override
                    public void onAdClicked(Ad ad) {}

                    @Override
                    public void onLoggingImpression(Ad ad) {}
                }).build());
            }
            break;
            case "admob": {
                final AdView view = new AdView(context);
                adMobView = view;
                view.setAdSize(AdSize.BANNER);
                view.setAdUnitId(id);
                view.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        adMobView = null;
                        view.destroy();
                        advance(view);
                    }
                });
                container.removeAllViews();
                container.addView(view);
                AdRequest.Builder builder = new AdRequest.Builder();
                // without consent only non-personalized ads are requested
                if (!AdsConsent.consentGiven && !AdsConsent.consentOverride) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }
                view.loadAd(builder.build());
            }
            break;
            // Unknown network names are skipped.
            default:
                index++;
                loadAd();
        }
    }

    /**
     * A failed banner leaves the container and the next network is tried.
     */
    public void advance(View failed) {
        container.removeView(failed);
        index++;
        loadAd();
    }

    /**
     * The config's cross-promo banner: an image in the cross container that opens a link on a tap.
     */
    public class CrossAd {
        final public Context context;
        final public ViewGroup container;
        public String imageUrl = null, link = null;
        public ImageView imageView = null;

        public CrossAd(Context c, ViewGroup v) {
            context = c;
            container = v;
        }

        /**
         * Reads the "banner" object of the cross config, localised as CrossPromo.parse does: the
         * full locale such as en_US, then the language such as en, then default. Its image is
         * downloaded in the background; without an image or container nothing is shown.
         */
        public void load(JSONObject cross) {
            try {
                JSONObject all = cross.getJSONObject("banner"), banner;
                try {
                    banner = all.getJSONObject(Locale.getDefault().toString());
                } catch (Exception e) {
                    try {
                        banner = all.getJSONObject(Locale.getDefault().getLanguage());
                    } catch (Exception ee) {
                        banner = all.getJSONObject("default");
                    }
                }
                imageUrl = banner.getString("image");
                link = banner.optString("link", null);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (container == null) return;
            imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (link != null && !link.isEmpty()) InterstitialManager.CrossPromo.openLink(new InterstitialManager.CrossPromo(AdRotator.this.context), link);
                }
            });
            new ImageLoadTask().execute(imageUrl);
        }

        /**
         * Downloads the image. A loaded image is shown in the container; a failed one hides it.
         */
        public class ImageLoadTask extends AsyncTask<String, Void, Drawable> {
            @Override
            public Drawable doInBackground(String... urls) {
                try (InputStream inputStream = new URL(urls[0]).openStream()) {
                    return Drawable.createFromStream(inputStream, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(Drawable drawable) {
                container.removeAllViews();
                if (drawable == null) {
                    container.setVisibility(View.GONE);
                    return;
                }
                imageView.setImageDrawable(drawable);
                container.addView(imageView);
                container.setVisibility(View.VISIBLE);
            }
        }
    }
}
