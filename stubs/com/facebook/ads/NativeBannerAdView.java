// Stand-in for the Facebook Audience Network SDK: NativeBannerAdView. render gives an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {
    public enum Type {HEIGHT_100, HEIGHT_120}

    public static View render(Context context, NativeBannerAd ad, Type type) {
        return new View(context);
    }
}
