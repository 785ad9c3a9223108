/*
 * Holds the process-wide ad consent state in static fields and passes it to the StartApp SDK.
 * context must be set before sendConsent is called.
 */
package app.ads;

import android.content.Context;

import com.startapp.sdk.adsbase.StartAppSDK;

public class AdsConsent {

    public interface ConsentCallback {

    }

    public static boolean consentGiven = true, consentOverride = false;
    public static Context context;
    public static String consentMessage = "Do you consent to use your data for personalized ads? It will improve your experience.", agreeText = "Agree", disagreeText = "Disagree";
    public static boolean initialized = false;
    public static boolean startAppInitialized = false;


    public static void sendConsent() {
        try {
            // consentOverride forces consent to be reported as given. Any exception from the SDK
            // call is printed and swallowed.
            StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), consentGiven || consentOverride);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
