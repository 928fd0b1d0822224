/*
 * Launches whichever activity the merged manifest marks as the launcher under Robolectric. The
 * TestServer rule has already started a fresh local server for the app to talk to. The method then
 * waits until some RecyclerView in the window has children and prints each visible non-empty
 * TextView. Both loaded and print walk the view tree depth first from the decor view: loaded stops
 * at the first populated list, and print skips a hidden subtree whole.
 */
package example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.TestServer;

/**
 * Not a test: the start. Starts the server stand-in, launches the app's launcher activity from the
 * manifest in its host (Robolectric) and prints what the screen shows.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Rule
    public TestServer server = new TestServer();

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // waitUntil gives up after its fixed number of rounds without throwing, so the screen is
        // printed even if no list ever fills.
        TestServer.waitUntil(() -> loaded(root));
        System.out.println("Server: " + server.url + "\nScreen: " + screen.getName());
        print(root);
    }

    static boolean loaded(View view) {
        // A RecyclerView counts once it has any laid-out child, and its own subtree is not
        // searched further, so a list nested inside an empty list goes unseen.
        if (view instanceof RecyclerView) return ((RecyclerView) view).getChildCount() > 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (loaded(((ViewGroup) view).getChildAt(i))) return true;
        return false;
    }

    static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so the whole hidden
        // branch is skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
