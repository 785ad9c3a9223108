// Stand-in for the Facebook Audience Network SDK: NativeAd. Loads fail (see Ad).
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    public NativeAd(Context context, String placementId) {
    }
}
