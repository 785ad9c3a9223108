// Stand-in for the Facebook Audience Network SDK: AdError, handed to onError (no fill here).
package com.facebook.ads;

public class AdError {
}
