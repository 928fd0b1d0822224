/*
 * Exercises the status saver screens: StatusGridFragment listing the files of a folder picked by
 * an integer (1012 or 1013), StatusSaverDetailsActivity paging through them, and
 * StatusSaverFragment keeping its pager and bottom bar in step. Fixture files are written straight
 * into StatusFileUtils.getFolder(1012) with fixed modification times, so their order is known.
 * grid() waits for the progress bar to disappear because the files load in the background, and
 * details() idles the looper so the pager's fragments exist. Pager pages are then found by the tag
 * a fragment pager adapter gives them: "android:switcher:" plus the pager id and the position.
 */
package app.statussaver.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import adapter.StatusAdapter;
import app.ads.AdViewHolder;

import cn.jzvd.JZVideoPlayer;

import com.belrerix.core.BaseAct;
import com.belrerix.core.SettingActivity;
import com.belrerix.core.StatusSaverActivity;
import com.belrerix.core.StatusSaverDetailsActivity;
import com.funny.snack.trending.video.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import statussaver.ModelWhatsAppStatus;
import testutil.TestServer;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * Every fixture file goes into this folder, and grid(1012) lists the same folder.
     */
    final File statusDir = StatusFileUtils.getFolder(1012);

    /** Writes a status file named name into WhatsApp's folder, modified at second. */
    void status(String name, int second) throws Exception {
        statusDir.mkdirs();
        File file = new File(statusDir, name);
        Files.write(file.toPath(), name.getBytes());
        // The base time plus whole seconds makes file i exactly i seconds newer than file 0, so a
        // higher second sorts earlier when the list is newest first.
        file.setLastModified(1_600_000_000_000L + second * 1000L);
    }

    StatusGridFragment grid(int from) {
        BaseAct activity = Robolectric.buildActivity(BaseAct.class).setup().get();
        StatusGridFragment grid = StatusGridFragment.newInstance(from);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        // The progress bar turning GONE is the signal that loading has finished.
        TestServer.waitUntil(() -> grid.progressBar.getVisibility() == View.GONE);
        return grid;
    }

    StatusSaverDetailsActivity details(Intent intent) {
        StatusSaverDetailsActivity details = Robolectric.buildActivity(StatusSaverDetailsActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return details;
    }

    StatusDetailsFragment page(StatusSaverDetailsActivity details, int position) {
        return (StatusDetailsFragment) details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerStatusDetails + ":" + position);
    }

    @Test
    public void settingsOpensSaverWhosePagesAndBottomBarFollowEachOther() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Under Robolectric the click only records the started intent, so the test builds the
        // saver activity from that intent itself.
        settings.findViewById(R.id.layoutStatusSaver).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        StatusSaverActivity activity = Robolectric.buildActivity(StatusSaverActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        StatusSaverFragment saver = (StatusSaverFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(0, saver.viewPager.getCurrentItem());

        saver.bottomBar.findViewById(R.id.tab_status_saved).performClick();
        // Tab to page: the saved tab maps to page 1.
        assertEquals(1, saver.viewPager.getCurrentItem());
        // Page to tab: moving the pager back to 0 must select the matching tab.
        saver.viewPager.setCurrentItem(0);
        assertEquals(R.id.tab_whatsapp_status, saver.bottomBar.currentTabId);
        assertTrue(saver.bottomBar.findViewById(R.id.tab_whatsapp_status).isSelected());
    }

    @Test
    public void gridListsNewestFirstWithAdRowOpensSelectsAndDeletes() throws Exception {
        String[] names = {"0.mp4", "1.jpg", "2.png", "3.jpg", "4.mp4", "5.jpg", "6.png", "notes.txt"};
        for (int i = 0; i < names.length; i++) {
            status(names[i], i);
        }
        StatusGridFragment grid = grid(1012);
        ArrayList<ModelWhatsAppStatus> rows = grid.statuses;
        // 6.png (second 6) comes first even though notes.txt is newer, so the text file is not
        // listed. The eight rows are therefore the seven media files plus the ad row at adapter
        // position 6, and the last file, 0.mp4, keeps position 6 among the files.
        assertEquals(8, rows.size());
        assertEquals(new File(statusDir, "6.png").getPath(), rows.get(0).path);
        assertEquals(ModelWhatsAppStatus.TYPE_IMAGE, rows.get(0).type);
        assertEquals(ModelWhatsAppStatus.TYPE_VIDEO, rows.get(2).type);
        assertEquals(6, rows.get(7).position);
        assertEquals(View.GONE, grid.howToView.getVisibility());
        // the seventh row is a full-width banner row
        AdViewHolder ad = (AdViewHolder) grid.recyclerView.findViewHolderForAdapterPosition(6);
        assertEquals(grid.recyclerView.getWidth(), ad.itemView.getWidth());

        grid.recyclerView.findViewHolderForAdapterPosition(7).itemView.performClick();
        // grid.l() is used as the activity that started the details screen; the intent it recorded
        // carries the chosen position.
        StatusSaverDetailsActivity details = details(shadowOf(grid.l()).getNextStartedActivity());
        // Adapter position 7 maps to pager item 6 because the ad row has no page.
        assertEquals(6, details.viewPager.getCurrentItem());
        assertEquals(new File(statusDir, "0.mp4").getPath(), page(details, 6).statusModel.path);

        // A long-click on row 0 selects it, and two long-clicks on row 1 select and then deselect
        // it, leaving one selection.
        for (int position : new int[]{0, 1, 1}) {
            grid.recyclerView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, grid.selectedStatuses.size());
        assertEquals(View.VISIBLE, ((StatusAdapter.StatusHolder) grid.recyclerView.findViewHolderForAdapterPosition(0)).selectedView.getVisibility());
        assertEquals(View.GONE, ((StatusAdapter.StatusHolder) grid.recyclerView.findViewHolderForAdapterPosition(1)).selectedView.getVisibility());
        // The delete button shows while anything is selected.
        assertTrue(grid.fabDelete.isOrWillBeShown());

        ArrayList<Runnable> tasks = new ArrayList<>();
        // Background tasks are collected instead of run, so the test can act while the delete is
        // still pending.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        grid.fabDelete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // leaving and coming back while the delete waits clears the selection, not the batch
        grid.onResume();
        // Queued tasks run in order, and the looper is idled after each one so any result posted
        // to the main thread arrives before the next task starts; tasks queued along the way are
        // run too.
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
            shadowOf(getMainLooper()).idle();
        }
        // Only the selected 6.png is deleted, so the rows drop from eight to seven and 5.jpg now
        // leads.
        assertEquals(7, grid.statuses.size());
        assertFalse(new File(statusDir, "6.png").exists());
        assertEquals(new File(statusDir, "5.jpg").getPath(), grid.statuses.get(0).path);
        assertTrue(grid.selectedStatuses.isEmpty());
        assertTrue(grid.fabDelete.isOrWillBeHidden());
    }

    @Test
    public void emptyFoldersShowHowToOrNoSavedView() {
        // With both folders empty, the 1012 grid shows the how-to view and the 1013 grid shows the
        // no-saved view.
        StatusGridFragment statuses = grid(1012);
        assertEquals(View.VISIBLE, statuses.howToView.getVisibility());
        assertEquals(View.GONE, statuses.noStatusView.getVisibility());
        StatusGridFragment saved = grid(1013);
        assertEquals(View.VISIBLE, saved.noStatusView.getVisibility());
        assertEquals(View.GONE, saved.howToView.getVisibility());

        // With write access granted, the open button gets as far as looking for the app, which is
        // not installed in the test environment, so a toast appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        statuses.openWhatsAppView.performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsShowImageOrVideoDownloadOnceAndShare() throws Exception {
        // a.jpg is written at second 1 and b.mp4 at second 2, so with the newest first the video
        // is page 0.
        status("a.jpg", 1);
        status("b.mp4", 2);
        ArrayList<ModelWhatsAppStatus> list = new ArrayList<>();
        // The list is loaded directly and handed to the activity through a static setter before it
        // starts; the intent carries only the folder.
        StatusFileUtils.loadStatuses(1012, list);
        StatusSaverDetailsActivity.setStatuses(list);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusSaverDetailsActivity.class).putExtra("from", 1012);
        StatusSaverDetailsActivity details = details(intent);
        StatusDetailsFragment video = page(details, 0);
        assertEquals(View.VISIBLE, video.videoPlayer.getVisibility());
        assertEquals(View.GONE, video.imageView.getVisibility());
        // the page shown was told so: its video started
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, video.videoPlayer.currentState);

        details.viewPager.setCurrentItem(1);
        StatusDetailsFragment image = page(details, 1);
        assertEquals(View.VISIBLE, image.imageView.getVisibility());
        assertEquals(View.GONE, image.videoPlayer.getVisibility());
        image.downloadView.performClick();
        // Progress shows while the file is copied into getFolder(1013), and the test polls until
        // it hides.
        assertEquals(View.VISIBLE, image.progressBar.getVisibility());
        TestServer.waitUntil(() -> image.progressBar.getVisibility() == View.GONE);
        assertEquals("Downloaded", image.downloadTextView.getText().toString());
        assertArrayEquals("a.jpg".getBytes(), Files.readAllBytes(new File(StatusFileUtils.getFolder(1013), "a.jpg").toPath()));
        // A second click finds the file already in the 1013 folder, so it shows a toast and leaves
        // the progress bar hidden.
        image.downloadView.performClick();
        assertEquals("Already Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, image.progressBar.getVisibility());

        image.shareWhatsAppView.performClick();
        Intent send = shadowOf(details).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/*", send.getType());
        // The shared image goes as a content URI stream, not as a file path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The video page still exists after the pager moves to page 1, so its share button can
        // still be clicked.
        video.shareView.performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose type follows the status kind.
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // Opening the same list with from set to 1013 hides the download button.
        StatusDetailsFragment saved = page(details(intent.putExtra("from", 1013)), 0);
        assertEquals(View.GONE, saved.downloadView.getVisibility());
    }
}
