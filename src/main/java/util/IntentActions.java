package util;

public class IntentActions {
    /**
     * Broadcast (to this package only) that returns the main screen to its home tab.
     */
    public static final String ACTION_OPEN_HOME = "com.funny.snack.trending.video.ACTION_OPEN_HOME";
}
