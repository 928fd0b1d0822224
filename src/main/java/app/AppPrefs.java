package app;

import android.content.Context;
import android.content.SharedPreferences;

import com.funny.snack.trending.video.R;

/**
 * The app's stored settings: signed-in user, server address, fetched lists and the upload count.
 */
public class AppPrefs {
    public Context context;
    public SharedPreferences prefs;

    public AppPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The signed-in user's JSON, or null when nobody is signed in.
     */
    public String getUser() {
        return prefs.getString("user", null);
    }

    public void setUser(String json) {
        prefs.edit().putString("user", json).apply();
    }

    public String getServerUrl() {
        return prefs.getString("server_url", context.getString(R.string.api_url));
    }

    public void setServerUrl(String url) {
        prefs.edit().putString("server_url", url).apply();
    }

    public String getCategoriesJson() {
        return prefs.getString("categories", "[]");
    }

    public void setCategoriesJson(String json) {
        prefs.edit().putString("categories", json).apply();
    }

    public String getLanguagesJson() {
        return prefs.getString("languages", "[]");
    }

    public void setLanguagesJson(String json) {
        prefs.edit().putString("languages", json).apply();
    }

    /**
     * Uploads made in the current hour; a count stored in an earlier hour reads as 0.
     */
    public int getUploadCount() {
        return prefs.getLong("upload_hour", -1) == currentHour() ? prefs.getInt("upload_count", 0) : 0;
    }

    public void setUploadCount(int count) {
        prefs.edit().putInt("upload_count", count).putLong("upload_hour", currentHour()).apply();
    }

    public static long currentHour() {
        return System.currentTimeMillis() / 3600000;
    }
}
