package testutil;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import app.CustomApp;

/**
 * Starts a fresh server stand-in (stubs/server) on a free port for each test, points the app's
 * server-address setting at it, and stops it afterwards.
 */
public class TestServer extends ExternalResource {
    public Process process;
    public String url;

    @Override
    protected void before() throws Throwable {
        process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0").start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        url = "http://127.0.0.1:" + line.split(" ")[1] + "/";
        CustomApp.getInstance().getPrefs().setServerUrl(url);
    }

    @Override
    protected void after() {
        process.destroy();
    }

    /** Signs in a seed user of stubs/server/seed.json (1 Alice, 2 Bob, 3 Carol, 4 Dave). */
    public static void signIn(int id, String name) {
        CustomApp.getInstance().getPrefs().setUser("{\"id\":" + id + ",\"name\":\"" + name
                + "\",\"avatar\":\"files/avatar" + id + ".png\",\"key\":\"k" + id + "\",\"token\":\"t" + id + "\"}");
    }

    /** Reads a path of the server directly, e.g. "reports". */
    public String read(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the condition holds (callbacks of background work land there). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }
}
