/*
 * Fetches a JSON document on a new thread, turns its data array into AppItem objects, updates the
 * AppConfig links and, for the primary list, caches the raw body. The listener then gets the list,
 * or null on any failure, on the main thread.
 */
package loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.AppConfig;
import model.AppItem;

/**
 * Fetches the promoted apps off the main thread and answers on the main thread.
 */
public class DataLoader {
    public interface DataLoaderListener {
        /** apps is null when the load failed. */
        void AppLoaded(ArrayList<AppItem> apps, boolean isSecondary);
    }

    /**
     * The body is {"ac_link", "privacy_link", "data": [{"name", "logo", "link"}]}. Only the primary
     * list's body is cached, as preference "splash_json"; the listener must be a Context for that.
     */
    public void loadApps(final DataLoaderListener listener, final String url, final boolean isSecondary) {
        // Built on the calling thread but bound to the main looper, so callbacks reach the main
        // thread wherever loadApps is called from.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                ArrayList<AppItem> apps = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + connection.getResponseCode());
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    // The body is decoded only once it is complete, so a multibyte character split
                    // between two reads stays whole.
                    String text = body.toString("UTF-8");
                    JSONObject json = new JSONObject(text);
                    apps = parseApps(json.getJSONArray("data"));
                    // With the current value as the fallback, a missing key leaves the link
                    // already held.
                    AppConfig.acLink = json.optString("ac_link", AppConfig.acLink);
                    AppConfig.privacyLink = json.optString("privacy_link", AppConfig.privacyLink);
                    if (!isSecondary) {
                        // Caching comes after a successful parse, so a malformed body never
                        // replaces the cached one. A listener that isn't a Context throws here,
                        // and the catch turns even a parsed list into null.
                        AppConfig.setPreference((Context) listener, "splash_json", text);
                    }
                } catch (Exception e) {
                    apps = null;
                }
                final ArrayList<AppItem> result = apps;
                mainHandler.post(new Runnable() {
                    public void run() {
                        listener.AppLoaded(result, isSecondary);
                    }
                });
            }
        }).start();
    }

    /**
     * Missing fields become empty strings and an empty array gives an empty list; an element that
     * isn't an object throws JSONException.
     */
    public ArrayList<AppItem> parseApps(JSONArray data) throws JSONException {
        ArrayList<AppItem> apps = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject app = data.getJSONObject(i);
            apps.add(new AppItem(app.optString("name"), app.optString("logo"), app.optString("link")));
        }
        return apps;
    }
}
