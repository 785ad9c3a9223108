// Stand-in for the Google Mobile Ads SDK (AdMob): AdMobAdapter, only the key of the npa extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
