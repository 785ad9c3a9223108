// Stand-in for the StartApp SDK: Ad, what the listeners are handed.
package com.startapp.sdk.adsbase;

public class Ad {
}
