/*
 * Shows the help page and, when the layout has a native_ad_help container, asks the shared
 * HomeActivity.nativeAds loader to fill it. The layout is inflated once and reused, but the ad
 * load is requested on every onCreateView call.
 */
package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ads.NativeAdLoader;

import com.torbevan.download.mp3.music.free.player.R;
import com.torbevan.downloadmp3musicfree.player.Activities.HomeActivity;

public class HelpFragment extends android.support.v4.app.Fragment {
    public View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.help, container, false);
        }
        ViewGroup ResultCouponImage = (ViewGroup) this.rootView.findViewById(R.id.native_ad_help);
        // Layouts without the ad container skip the ad load.
        if (ResultCouponImage != null) {
            System.out.println("Cargando nativo");
            NativeAdLoader nativeAds = HomeActivity.nativeAds;
            NativeAdLoader.AdSize2 adSize = NativeAdLoader.AdSize2.MEDIUM;
            nativeAds.loadAd(ResultCouponImage, 1);
        }
        return this.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
