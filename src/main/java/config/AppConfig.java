/*
 * Holds process-wide static state shared by the splash screens: the two links and two app lists
 * that a server load fills, string preferences in the private file app_config, and a connectivity
 * check. Nothing here loads data; DataLoader writes the fields and the activities read them.
 */
package config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import model.AppItem;

/**
 * The links and app lists the server sent, and the preferences that cache its answer.
 */
public class AppConfig {
    private static final String PREFERENCES = "app_config";
    private static AppConfig instance;

    public static String acLink;
    public static String privacyLink;
    public static ArrayList<AppItem> appList = new ArrayList<>();
    public static ArrayList<AppItem> secondaryAppList = new ArrayList<>();

    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public static String getPreference(Context context, String key) {
        // Returns null when the key was never stored.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setPreference(Context context, String key, String value) {
        // apply writes to disk in the background, but a getPreference right after already sees the
        // new value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts as offline.
        return info != null && info.isConnected();
    }
}
