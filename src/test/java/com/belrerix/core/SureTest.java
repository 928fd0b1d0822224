/*
 * Tests Sure, the tabbed main activity: which tab is current, the bar colour for each tab, sign-in
 * gating, the upload permission flow, back-press handling and interstitial scheduling. start()
 * sets the static AppUtils.counter to zero before building the activity, so every test begins from
 * the same count, then idles the looper for the startup work. tap() clicks and then advances the
 * clock 300 ms, so anything posted with a delay up to that point runs. dismissals counts calls to
 * the ad listener set in the interstitial test.
 */
package com.belrerix.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.funny.snack.trending.video.R;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.CustomApp;
import testutil.TestServer;
import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SureTest {
    @Rule
    public TestServer server = new TestServer();
    Sure sure;
    int dismissals;

    void start() {
        AppUtils.counter = 0;
        sure = Robolectric.buildActivity(Sure.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    void tap(View tab) {
        tab.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    int barColor() {
        // The bar colour is read from a ColorDrawable background; the cast fails if any other
        // drawable is set.
        return ((ColorDrawable) sure.layoutTabContainer.getBackground()).getColor();
    }

    @Test
    public void startsOnHomeWithItsBarAndStoresTheServersLists() {
        start();
        // Polls until the server's language and category lists are stored in prefs and home holds
        // six videos.
        TestServer.waitUntil(() -> CustomApp.getInstance().getPrefs().getLanguagesJson().contains("Hindi")
                && CustomApp.getInstance().getPrefs().getCategoriesJson().contains("Comedy")
                && sure.homeFragment.videos.size() == 6);
        assertEquals(Sure.homeTag, sure.currentTab);
        assertEquals(sure.getColor(R.color.black), barColor());
        assertTrue(sure.homeFragment.isVisible());
    }

    @Test
    public void followAndProfileSwitchOnlyWhenSignedIn() {
        start();
        tap(sure.layoutTabPopular);
        assertEquals(Sure.exploreTag, sure.currentTab);
        assertEquals(sure.getColor(R.color.white), barColor());
        assertTrue(sure.homeFragment.isHidden());

        // While signed out, Follow keeps explore as the current tab and shows a sign-in dialog
        // instead.
        tap(sure.layoutTabFollow);
        assertEquals(Sure.exploreTag, sure.currentTab);
        AlertDialog signIn = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) signIn.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("carol@example.com");
        // Submitting the email signs in through the server, which supplies the user's name.
        signIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitUntil(() -> AppUtils.getCurrentUser() != null);
        assertEquals("Carol", AppUtils.getCurrentUser().name);

        // Once a user exists, the same tab switches.
        tap(sure.layoutTabFollow);
        assertEquals(Sure.followTag, sure.currentTab);
        tap(sure.layoutTabProfile);
        assertEquals(Sure.profileTag, sure.currentTab);
        assertTrue(sure.profileFragment.isVisible());
    }

    @Test
    public void uploadTabOpensTheUploadScreenOnceStorageMayBeWritten() {
        TestServer.signIn(1, "Alice");
        start();
        tap(sure.layoutTabUpload);
        // Without write permission, the upload tab requests it with code 12401; Robolectric
        // records the request and the permission activity it starts.
        assertEquals(12401, shadowOf(sure).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(sure).getNextStartedActivity().getAction());

        shadowOf(sure.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Passing the grant back through onRequestPermissionsResult with the same code opens the
        // upload screen.
        sure.onRequestPermissionsResult(12401, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(UploadVideoActivity.class.getName(), shadowOf(sure).getNextStartedActivity().getComponent().getClassName());
        // With the permission already held, a second tap opens the upload screen directly and home
        // stays the current tab.
        tap(sure.layoutTabUpload);
        assertEquals(UploadVideoActivity.class.getName(), shadowOf(sure).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Sure.homeTag, sure.currentTab);
    }

    @Test
    public void backGoesHomeThenExitsOnlyOnASecondPressWithinTwoSeconds() {
        start();
        tap(sure.layoutTabPopular);
        // Back from a non-home tab returns home instead of exiting.
        sure.onBackPressed();
        assertEquals(Sure.homeTag, sure.currentTab);

        // On home, the first back press only shows a toast. After 2001 ms the window has passed,
        // so the next press counts as a first press again, and the fourth press right after it
        // finishes the activity.
        sure.onBackPressed();
        assertEquals("Tap again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2001));
        sure.onBackPressed();
        assertFalse(sure.isFinishing());
        sure.onBackPressed();
        assertTrue(sure.isFinishing());
    }

    @Test
    public void openHomeBroadcastAfterAnUploadReturnsHome() {
        start();
        tap(sure.layoutTabPopular);
        // The upload notice is handled after a delay, so the clock is advanced 300 ms before
        // checking.
        AppUtils.onVideoUploaded(sure);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Sure.homeTag, sure.currentTab);
        assertEquals(sure.getColor(R.color.black), barColor());
    }

    @Test
    public void interstitialsFollowTheirScheduleAndDismissalReloads() {
        start();
        ArrayList<Integer> due = new ArrayList<>();
        // shouldShowAd is called 25 times in a row and returns true only on calls 2, 6, 8, 11, 15
        // and 19.
        for (int call = 1; call <= 25; call++) {
            if (sure.shouldShowAd()) due.add(call);
        }
        assertEquals(Arrays.asList(2, 6, 8, 11, 15, 19), due);

        // Once the looper idles, the shown interstitial has been dismissed, the listener has run
        // once, and interstitialAd holds a new instance.
        sure.setAdListener(() -> dismissals++);
        InterstitialAd first = sure.interstitialAd;
        assertTrue(sure.showInterstitialAd());
        shadowOf(getMainLooper()).idle();
        assertEquals(1, dismissals);
        assertNotSame(first, sure.interstitialAd);

        // every fifth tab click shows one
        for (int i = 0; i < 5; i++) tap(i % 2 == 0 ? sure.layoutTabPopular : sure.layoutTabHome);
        // Five tab clicks, alternating explore and home, reach the every-fifth-click rule and add
        // a second dismissal.
        assertEquals(2, dismissals);
    }

    @Test
    public void homeSaveWaitsForThePermissionAndADueAd() {
        TestServer.signIn(1, "Alice");
        start();
        TestServer.waitUntil(() -> sure.homeFragment.videos.size() == 6);
        // Setting adCounter to 1 makes the next check the due second call.
        sure.adCounter = 1;
        // Option 1 is save; without write permission it first requests code 1201.
        sure.homeFragment.onOptionClick(sure.homeFragment.videos.get(0), 1);
        assertEquals(1201, shadowOf(sure).getLastRequestedPermission().requestCode);

        shadowOf(sure.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sure.onRequestPermissionsResult(1201, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // the ad is due (2nd call): the save waits for its dismissal
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "video_6.mp4");
        // Right after the grant, the ad listener is set and the file is not written yet.
        assertFalse(sure.adListener == null || file.exists());
        TestServer.waitUntil(() -> file.exists());
        assertTrue(file.exists());
        // After the dismissal the save has run and the listener has been cleared.
        assertNull(sure.adListener);
    }
}
