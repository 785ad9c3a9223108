// Stand-in for the Facebook Audience Network SDK: AdSize of a banner AdView.
package com.facebook.ads;

public enum AdSize {BANNER_HEIGHT_50}
