package app;

import android.app.Application;

/**
 * The application: holds the one AppPrefs object.
 */
public class CustomApp extends Application {
    public static CustomApp instance;
    public AppPrefs prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = new AppPrefs(this);
    }

    public static CustomApp getInstance() {
        return instance;
    }

    public AppPrefs getPrefs() {
        return prefs;
    }

    /**
     * The app's own package name (sent with an upload as "oklol").
     */
    public static String get() {
        return getInstance().getPackageName();
    }
}
