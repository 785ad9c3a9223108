package app.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the remote config, a JSON array whose first item holds the settings, and picks
 * localised entries out of it.
 */
public class ConfigFetchTask {

    public interface FetchListener {
        void onSuccess(String content);
    }

    /**
     * The fetched array. It stays empty when the download or the parse fails.
     */
    public JSONArray items = new JSONArray();

    /**
     * Downloads the address in the background and tells the listener on the main thread, also on a
     * failure. The boolean has no effect: nothing in the app gives it a meaning.
     */
    public void fetch(final URL url, final FetchListener listener, boolean unused) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String content = null;
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = url.openStream()) {
                        byte[] buffer = new byte[4096];
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                    }
                    content = out.toString("UTF-8");
                    items = new JSONArray(content);
                } catch (Exception e) {
                    e.printStackTrace();
                    items = new JSONArray();
                }
                return content;
            }

            @Override
            protected void onPostExecute(String content) {
                listener.onSuccess(content);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The entry for the full locale (en_US), then the language (en), then "default". A miss throws.
     */
    public static String getLocalizedString(JSONObject json) throws Exception {
        Locale locale = Locale.getDefault();
        if (json.has(locale.toString())) return json.getString(locale.toString());
        if (json.has(locale.getLanguage())) return json.getString(locale.getLanguage());
        return json.getString("default");
    }

    /**
     * The entry for the device's country: the SIM's, then the network's (not on CDMA phones), then
     * the locale's; then "default". A miss throws.
     */
    public static String getLocalizedStringForCountry(JSONObject json, Context context) throws Exception {
        String country = Locale.getDefault().getCountry().toLowerCase(Locale.US);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String sim = telephonyManager.getSimCountryIso();
            String network = telephonyManager.getNetworkCountryIso();
            if (sim != null && sim.length() == 2) {
                country = sim.toLowerCase(Locale.US);
            } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA && network != null && network.length() == 2) {
                country = network.toLowerCase(Locale.US);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json.has(country)) return json.getString(country);
        return json.getString("default");
    }
}
