// Stand-in for the Facebook Audience Network SDK: NativeBannerAd. Loads fail (see Ad).
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd implements Ad {
    public NativeBannerAd(Context context, String placementId) {
    }
}
