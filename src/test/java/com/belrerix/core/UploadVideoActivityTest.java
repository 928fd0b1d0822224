/*
 * Tests UploadVideoActivity: whether it lets the user in at start, video picking, hashtag styling
 * in the description, the category and language spinners, the checks made in order before an
 * upload, the posted result, and the terms links. start() seeds the stored category and language
 * lists the spinners read, then builds the activity. pick() makes a file of the requested length,
 * registers metadata and a frame for it with Robolectric's media retriever, then clicks the add
 * button and answers the picker it started with that path. upload() fills the form, idles so the
 * spinner selection is delivered, then clicks upload.
 */
package com.belrerix.core;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.AppPrefs;
import app.CustomApp;
import cn.jzvd.JZVideoPlayer;
import testutil.TestServer;

@RunWith(RobolectricTestRunner.class)
public class UploadVideoActivityTest {
    @Rule public TestServer server = new TestServer();
    /**
     * The prefs are the app's own and carry over between start() calls within a test.
     */
    final AppPrefs prefs = CustomApp.getInstance().getPrefs();
    UploadVideoActivity activity;

    UploadVideoActivity start() {
        prefs.setCategoriesJson("[{\"id\":1,\"name\":\"Comedy\"},{\"id\":3,\"name\":\"Sports\"}]");
        prefs.setLanguagesJson("[{\"id\":2,\"name\":\"Hindi\"}]");
        return activity = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
    }

    /** Picks a video of that size and frame with the add-video button and the picker. */
    File pick(String name, long size, int width, int height) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // setLength sizes the file without writing any data, so size limits can be tested
            // cheaply.
            f.setLength(size);
        }
        String path = file.getPath();
        // The same metadata is registered under both the path and the file URI, so a lookup by
        // either one finds it.
        for (DataSource s : new DataSource[]{DataSource.toDataSource(path), DataSource.toDataSource(activity, Uri.fromFile(file))}) {
            addMetadata(s, METADATA_KEY_VIDEO_WIDTH, "" + width);
            addMetadata(s, METADATA_KEY_VIDEO_HEIGHT, "" + height);
            addMetadata(s, METADATA_KEY_DURATION, "0");
            addFrame(s, 0, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.addVideoLayout.performClick();
        // The picker's result returns the path under EXTRA_VIDEO_PATH as a one-element list.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_VIDEO_PATH", new ArrayList<>(List.of(path))));
        // no surface under Robolectric: the preview stays preparing, with no media player to pause
        JZVideoPlayer.releaseAllVideos();
        return file;
    }

    void upload(String description, int categoryPosition) {
        activity.descEditText.setText(description);
        activity.categorySpinner.setSelection(categoryPosition);
        shadowOf(getMainLooper()).idle();
        activity.uploadLayout.performClick();
    }

    @Test
    public void signedOutOrAtTheHourlyLimitFinishes() {
        // While signed out, the activity finishes at once.
        assertTrue(start().isFinishing());
        TestServer.signIn(1, "Alice");
        // An upload count of 5 in the current hour reaches the limit.
        prefs.setUploadCount(5);
        assertTrue(start().isFinishing());
        assertEquals("Max video upload limit of this hour is finished", ShadowToast.getTextOfLatestToast());
        // Moving the stored hour back by one ties the count to a past hour, so the limit no longer
        // applies.
        prefs.prefs.edit().putLong("upload_hour", AppPrefs.currentHour() - 1).apply();
        assertFalse(start().isFinishing());
    }

    @Test
    public void pickingShowsAnMp4UnderEightMbAndRefusesOthers() throws Exception {
        TestServer.signIn(1, "Alice");
        start();
        // The extension is checked: a 10-byte .mkv is still refused.
        pick("clip.mkv", 10, 180, 320);
        assertEquals("Select only mp4 video file", ShadowToast.getTextOfLatestToast());
        // 8 * 1024 * 1024 + 1 = 8388609 bytes is refused, while exactly 8388608 bytes is accepted
        // below.
        pick("big.mp4", 8 * 1024 * 1024 + 1, 180, 320);
        assertEquals("Max file size allowed 8.0MB", ShadowToast.getTextOfLatestToast());
        assertEquals("+ Select Video", activity.addVideoText.getText().toString());

        pick("clip.mp4", 8 * 1024 * 1024, 180, 320);
        assertEquals("clip.mp4", activity.addVideoText.getText().toString());
        assertEquals(View.VISIBLE, activity.videoPlayer.getVisibility());
        // Width 180 with height 320 gives orientation 1; the upload test picks 320 by 180, which
        // is posted as landscape.
        assertEquals(1, activity.videoOrientation);
    }

    @Test
    public void hashButtonAppendsAndHashtagsAreStyled() {
        TestServer.signIn(1, "Alice");
        start();
        activity.descEditText.setText("Hi ");
        // The hash button appends "#"; a bare # gets no colour span, so none covers "Hi #".
        activity.joinButton.performClick();
        assertEquals(0, activity.descEditText.getText().getSpans(0, 4, ForegroundColorSpan.class).length);
        activity.descEditText.append("fun");
        ForegroundColorSpan[] spans = activity.descEditText.getText().getSpans(0, 7, ForegroundColorSpan.class);
        // Once "fun" follows, a span starts at index 3, the #, styling the hashtag.
        assertEquals(3, activity.descEditText.getText().getSpanStart(spans[0]));
        assertEquals("Hi #fun", activity.descEditText.getText().toString());
    }

    @Test
    public void spinnersShowStoredListsAfterPlaceholders() {
        TestServer.signIn(1, "Alice");
        start();
        // Each spinner shows a placeholder at position 0 and then the stored entries in order, so
        // Sports, the second category, is at position 2.
        assertEquals("Select Language", name(activity.languageSpinner, 0));
        assertEquals("Hindi", name(activity.languageSpinner, 1));
        assertEquals("Select Category", name(activity.categorySpinner, 0));
        assertEquals("Sports", name(activity.categorySpinner, 2));
    }

    String name(Spinner spinner, int position) {
        return ((TextView) spinner.getAdapter().getView(position, null, spinner)).getText().toString();
    }

    @Test
    public void uploadChecksInOrderThenPostsVideoAndThumbnail() throws Exception {
        TestServer.signIn(1, "Alice");
        start();
        // The checks run in order: video, then size, then description, then category.
        upload("", 0);
        assertEquals("Please select video", ShadowToast.getTextOfLatestToast());
        File file = pick("clip.mp4", 16, 320, 180);
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // The file is grown to 9 MB after picking, so the size limit is checked again at
            // upload and not only when picking.
            f.setLength(9 * 1024 * 1024);
            upload("", 0);
            assertEquals("Max length of video is 8.0MB", ShadowToast.getTextOfLatestToast());
            f.setLength(16);
        }
        // A description of only spaces gets the Required error.
        upload("  ", 0);
        assertEquals("Required", activity.descEditText.getError().toString());
        // Category position 0 is the placeholder, so the upload is refused.
        upload("My #goal", 0);
        assertEquals("Please select category", ShadowToast.getTextOfLatestToast());

        // Position 2 is Sports, whose stored id is 3; the surrounding spaces are trimmed before
        // posting.
        upload(" My #goal ", 2);
        TestServer.waitUntil(() -> "Thank you for uploading video".equals(ShadowToast.getTextOfLatestToast()));
        // The user's video list on the server holds the new upload as id 7, with category 3 and
        // landscape display because 320 is wider than 180.
        JSONObject video = new JSONArray(server.read("videos?from_tab=3&user_id=1")).getJSONObject(0);
        assertEquals(7, video.getInt("id"));
        assertEquals("My #goal", video.getString("description"));
        assertEquals(3, video.getInt("category"));
        assertEquals("landscape", video.getString("display_type"));
        // The 16-byte file is stored on the server as v7.mp4.
        assertEquals(16, server.read("files/v7.mp4").length());
        byte[] thumb = new URL(server.url + "files/v7.jpg").openStream().readAllBytes();
        // The thumbnail's first two bytes, read low byte first, give 0xD8FF, that is 0xFF then
        // 0xD8, the JPEG start marker.
        assertEquals(0xD8FF, (thumb[0] & 0xFF) | (thumb[1] & 0xFF) << 8);
        // A successful upload raises the hourly count and clears the picked path and the
        // description.
        assertEquals(1, prefs.getUploadCount());
        assertEquals("", activity.videoPath);
        assertEquals("", activity.descEditText.getText().toString());
    }

    @Test
    public void refusedUploadIsCanceledAndKeepsTheForm() throws Exception {
        // With this key the server refuses the upload.
        prefs.setUser("{\"id\":1,\"name\":\"Alice\",\"key\":\"wrong\"}");
        start();
        File file = pick("clip.mp4", 16, 180, 320);
        upload("My #goal", 1);
        TestServer.waitUntil(() -> "Upload canceled".equals(activity.uploadingTitle.getText().toString()));
        // A canceled upload keeps the picked path, the description and the clear menu item, and
        // does not count toward the hourly limit.
        assertEquals(file.getPath(), activity.videoPath);
        assertEquals("My #goal", activity.descEditText.getText().toString());
        assertTrue(activity.clearMenuItem.isVisible());
        assertEquals(0, prefs.getUploadCount());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        TestServer.signIn(1, "Alice");
        start();
        // Links are searched in the first 200 characters; the first is terms and the second
        // privacy, matching pages.
        ClickableSpan[] links = ((Spanned) activity.termsText.getText()).getSpans(0, 200, ClickableSpan.class);
        String[][] pages = {{"terms", "Terms of use"}, {"privacy", "Privacy policy"}};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(activity.termsText);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Each link's intent opens PrivacyPolicy, whose first content child is a WebView
            // loading the server URL plus the page name, with the page title in the action bar.
            PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class, intent).setup().get();
            WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(server.url + pages[i][0], shadowOf(web).getLastLoadedUrl());
            assertEquals(pages[i][1], page.getSupportActionBar().getTitle());
        }
    }
}
