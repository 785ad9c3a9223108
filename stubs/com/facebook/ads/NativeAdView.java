// Stand-in for the Facebook Audience Network SDK: NativeAdView. render gives an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {HEIGHT_300, HEIGHT_400}

    public static View render(Context context, NativeAd ad, Type type) {
        return new View(context);
    }
}
