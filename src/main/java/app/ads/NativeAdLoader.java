/*
 * Requests one ad into a given container from the network named in network, using the ids in
 * adIds. For Facebook, nativeId below 2 requests a native banner rendered at one of two banner
 * heights, otherwise a native ad at one of two native heights; for AdMob, nativeId selects the
 * banner size. Every created ad object is kept in a list so destroyAll can release them together,
 * and load results go to the optional AdLoadListener.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {
    /**
     * For Facebook a space-separated pair, the first id for banners and the second for native ads;
     * for AdMob a single ad unit id.
     */
    public String adIds;
    public String network;

    /**
     * The Facebook renderers index these arrays with nativeId when it is below 2 and with nativeId
     * - 2 otherwise, so banners use nativeId 0 or 1, and native ads with nativeId 2 render
     * HEIGHT_300 while 3 renders HEIGHT_400.
     */
    public final NativeAdView.Type[] adViewTypes = {NativeAdView.Type.HEIGHT_300, NativeAdView.Type.HEIGHT_400};
    public final NativeBannerAdView.Type[] bannerViewTypes = {NativeBannerAdView.Type.HEIGHT_100, NativeBannerAdView.Type.HEIGHT_120};
    /**
     * Indexed directly by nativeId on the AdMob path, so nativeId 0 asks for a standard banner.
     */
    public final AdSize[] adSizes = {
            AdSize.BANNER, AdSize.j, AdSize.f, AdSize.h
    };

    public final Activity activity;
    /**
     * Optional; every load callback checks it for null, so results are dropped when none is set.
     */
    public AdLoadListener listener = null;

    /**
     * Every ad created by loadAd is appended to one of these three lists and stays there until
     * destroyAll.
     */
    public List<NativeAd> nativeAds = new ArrayList<>();
    public List<NativeBannerAd> bannerAds = new ArrayList<>();
    public List<AdView> adMobViews = new ArrayList<>();

    public NativeAdLoader(Activity activity) {
        this.activity = activity;
    }

    public interface AdLoadListener {
        void onLoaded();
        void onFailed();
    }

    public void loadAd(final ViewGroup container, int nativeId) {
        // Nothing is requested and the listener is not called when there is no container or no ad
        // ids; a network name other than the two cases also does nothing.
        if (container == null || TextUtils.isEmpty(adIds)) return;
        switch (network) {
            case "facebook" :
                // Kept as the id when the split below has no element at the needed index.
                String adId = "0";
                if (nativeId < 2) {
                    // banner
                    try { adId = adIds.split(" ")[0]; } catch (Exception e) {}
                    final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, adId);
                    NativeAdListener nativeAdListener = new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) { }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (listener != null) listener.onFailed();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            try {
                                // Rendering happens only after the load succeeds, replacing
                                // whatever the container held; a render failure is logged and
                                // onLoaded is still reported.
                                container.removeAllViews();
                                container.addView(NativeBannerAdView.render(activity, (NativeBannerAd) ad, bannerViewTypes[nativeId < 2 ? nativeId : (nativeId - 2)]));
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                            if (listener != null) listener.onLoaded();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {}

                        @Override
                        public void onLoggingImpression(Ad ad) {}
                    };

                    // Request an ad
                    nativeBannerAd.loadAd(
                            nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build()
                    );
                    // Kept before the result arrives, so destroyAll also releases requests still
                    // in flight.
                    bannerAds.add(nativeBannerAd);
                }
                else {
                    // native ad
                    try { adId = adIds.split(" ")[1]; } catch (Exception e) {}
                    final NativeAd nativeAd = new NativeAd(activity, adId);
                    NativeAdListener nativeAdListener = new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) { }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (listener != null) listener.onFailed();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            try {
                                container.removeAllViews();
                                container.addView(NativeAdView.render(activity, (NativeAd) ad, adViewTypes[nativeId < 2 ? nativeId : (nativeId - 2)]));
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                            if (listener != null) listener.onLoaded();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {}

                        @Override
                        public void onLoggingImpression(Ad ad) {}
                    };

                    // Request an ad
                    nativeAd.loadAd(
                            nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build()
                    );
                    nativeAds.add(nativeAd);
                }
                break;

            case "admob" :
                AdView adView = new AdView(activity);
                adView.setAdSize(adSizes[nativeId]);
                adView.setAdUnitId(adIds);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (listener != null) listener.onLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        if (listener != null) listener.onFailed();
                    }

                    @Override
                    public void c() {}
                });
                try {
                    container.removeAllViews();
                    // Unlike the Facebook path, the AdMob view is put into the container before it
                    // loads, so the slot fills as soon as the ad arrives.
                    container.addView(adView);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                AdRequest adRequest;
                // Both branches register the same test device; they differ only in the npa network
                // extra, which is added unless consent was given or overridden.
                if (!AdsConsent.consentGiven && !AdsConsent.consentOverride) {
                    // without consent only non-personalized ads are requested
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    adRequest = builder.build();
                }
                else {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                    adRequest = builder.build();
                }
                adView.loadAd(adRequest);
                adMobViews.add(adView);
                break;
        }
    }

    /**
     * Each destroy is attempted on its own so one failure does not stop the rest; the lists are
     * then cleared so a later call does not destroy the same ads again.
     */
    public void destroyAll() {
        for (NativeAd nativeAd : nativeAds) {
            try { nativeAd.destroy(); } catch (Exception ignored) {}
        }
        nativeAds.clear();

        for (NativeBannerAd nativeBannerAd : bannerAds) {
            try { nativeBannerAd.destroy(); } catch (Exception ignored) {}
        }
        bannerAds.clear();

        for (AdView adMobView : adMobViews) {
            try { adMobView.destroy(); } catch (Exception ignored) {}
        }
        adMobViews.clear();
    }

    public enum AdSize2 {SMALL, MEDIUM, LARGE, HUGE}
}
