// Stand-in for the Google Mobile Ads SDK (AdMob): MobileAds, the SDK's initialiser. initialize does
// nothing here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
