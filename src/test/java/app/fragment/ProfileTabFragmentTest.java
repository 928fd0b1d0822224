/*
 * Drives ProfileTabFragment's share sheet end to end: the grid is attached to a plain activity,
 * fills with the signed-in user's six videos, and then each ShareBottomSheet option opened from a
 * row is clicked in turn. openSheet clicks a row's share button and idles the main looper so the
 * sheet is committed under the "share" tag before it is looked up. Each sheet closes after one
 * option, so a new sheet is opened for every action. Saving, reporting and deleting reach the
 * TestServer rule's backend, which the test reads back to confirm each effect.
 */
package app.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.belrerix.core.BaseAct;
import com.funny.snack.trending.video.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testutil.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTabFragmentTest {
    @Rule
    public TestServer server = new TestServer();
    final ProfileTabFragment grid = new ProfileTabFragment();

    /**
     * Position is an adapter position; the row must already be laid out, or
     * findViewHolderForAdapterPosition returns null and the click throws.
     */
    ShareBottomSheet openSheet(int position) {
        grid.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtShare).performClick();
        shadowOf(getMainLooper()).idle();
        return (ShareBottomSheet) grid.getChildFragmentManager().findFragmentByTag("share");
    }

    void waitForToast(String text) {
        // Toasts follow background work, so the latest toast text is polled before it is asserted.
        TestServer.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOptionsSaveSendReportAndDeleteTheVideo() throws Exception {
        TestServer.signIn(1, "Alice");
        // Granting write access up front lets the save option write the file without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseAct activity = Robolectric.buildActivity(BaseAct.class).setup().get();
        Bundle args = new Bundle();
        // The grid reads this flag from its arguments, so it has to be set before the fragment is
        // added.
        args.putBoolean("load_before_visibility_hind", true);
        grid.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        TestServer.waitUntil(() -> grid.videos.size() == 6);

        openSheet(0).saveVideoView.performClick();
        waitForToast("Video saved");
        // The saved file is named from the video id: row 0 holds id 6, so the file is video_6.mp4
        // in the public Movies directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "video_6.mp4");
        assertTrue(new String(Files.readAllBytes(file.toPath())).endsWith("stub-video-6"));

        openSheet(0).shareWhatsAppView.performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        // Share targets get the video's URL on the test server as plain text, not a file stream.
        assertEquals(server.url + "files/v6.mp4", send.getStringExtra(Intent.EXTRA_TEXT));
        openSheet(0).shareMoreView.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // Row 1 holds video 5, whose sheet is labelled Report, while row 0's sheet offers Delete.
        ShareBottomSheet sheet = openSheet(1);
        assertEquals("Report", sheet.reportDeleteText.getText().toString());
        sheet.reportDeleteView.performClick();
        waitForToast("Video reported");
        // The report is confirmed by finding the video id as a JSON field in the server's stored
        // reports.
        assertTrue(server.read("reports").contains("\"video_id\": 5"));

        // Deleting row 0 (id 6) removes it both locally and on the server, so five rows remain and
        // id 5 moves to the front.
        openSheet(0).reportDeleteView.performClick();
        waitForToast("Video deleted");
        assertEquals(5, grid.videos.size());
        assertEquals(5, grid.videos.get(0).id);
        assertFalse(server.read("videos").contains("v6.mp4"));
    }
}
