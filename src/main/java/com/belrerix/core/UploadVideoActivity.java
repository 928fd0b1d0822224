/*
 * Runs a screen where a logged-in user picks one MP4 from the gallery, previews it, writes a
 * hashtag description, chooses a language and category, and posts the video with a JPEG thumbnail
 * to the upload endpoint. The chosen file path in videoPath is the shared state that the picker
 * result, size check, preview, upload and reset methods read or clear. An empty path means nothing
 * is selected. The RequestHandle in uploadRequest gates the cancel icon, the back key and a second
 * tap on upload. Progress and result are shown in one panel that hides itself two seconds after
 * the outcome.
 */
package com.belrerix.core;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import app.CustomApp;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.apradanas.simplelinkabletext.Link;
import com.apradanas.simplelinkabletext.LinkableEditText;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.funny.snack.trending.video.R;
import com.loopj.android.http.RequestParams;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import adapter.LanguageCategoryAdapter;

import net.alhazmy13.mediapicker.Video.VideoPicker;

import util.ApiClient;
import util.AdLog;
import util.AppUtils;
import util.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import pojo.ModelLanguageAndCategory;
import pojo.UserModel;

public class UploadVideoActivity extends BaseAct {
    public View addVideoLayout, uploadLayout;
    public TextView addVideoText, warningText;

    public LinkableEditText descEditText;
    public View selectBgLayout;
    public GradientDrawable selectBgDrawable;
    public LayerDrawable backgroundLayers;
    public View progressLayout;
    public NumberProgressBar progressBar;
    public ImageView cancelImage;
    public TextView uploadingTitle;
    public JZVideoPlayerStandard videoPlayer;
    public TextView termsText;
    public View playPauseLayout;
    public View joinButton;
    public AppCompatSpinner languageSpinner, categorySpinner;
    public LanguageCategoryAdapter languageAdapter, categoryAdapter;
    public int languageId, categoryId;
    public MenuItem clearMenuItem;
    /**
     * Empty string means no video is selected. The upload handler and updateSelectedFileLabel test
     * for exactly "", so resets must assign "" and not null.
     */
    public String videoPath = "";
    /**
     * Holds the most recent post so the cancel icon, back key and upload button can check
     * isFinished(). It is never cleared after completion, so a finished handle counts as idle.
     */
    public RequestHandle uploadRequest = null;
    public int videoOrientation; //1 mean vertical and 2 means horizontal
    /**
     * Character offsets of the two labels inside termsMessage, found in onCreate. For this message
     * termsStart is 33 and privacyStart is 52.
     */
    public int termsStart;
    public int privacyStart;
    public Spannable termsMessage = Spannable.Factory.getInstance().newSpannable("By uploading video, you agree to\n<Terms of use> and <Privacy policy>");
    public String termsLabel = "<Terms of use>";
    public String privacyLabel = "<Privacy policy>";
    /**
     * Index 0 of each list is a placeholder with id -1, and spinner positions map straight onto
     * list indexes.
     */
    public ArrayList<ModelLanguageAndCategory> languageList = new ArrayList<>();
    public ArrayList<ModelLanguageAndCategory> categoryList = new ArrayList<>();

    /**
     * Converts bytes to MiB and rejects anything strictly above 8. A file of 8,388,608 bytes is
     * exactly 8.0 and passes, while 9,437,184 bytes is 9.0 and fails. As a side effect it tints
     * the select-file background with the error or normal color, so selectBgDrawable must already
     * be resolved in onCreate.
     */
    public final boolean checkVideoSize(String videoPath) {
        File videoFile = new File(videoPath);
        double videoSizeInMb = (double) videoFile.length() / 1024.0 / 1024.0;

        if (videoSizeInMb > 8) {
            getActivity();
            selectBgDrawable.setColor(ContextCompat.getColor(UploadVideoActivity.this, R.color.select_gb_error));
            return false;
        }

        getActivity();
        selectBgDrawable.setColor(ContextCompat.getColor(UploadVideoActivity.this, R.color.select_gb));
        return true;
    }

    /**
     * Launches the gallery-only MP4 picker. Its result comes back through onActivityResult with
     * VIDEO_PICKER_REQUEST_CODE.
     */
    public final void openVideoPicker() {
        getActivity();
        VideoPicker.Builder builder = new VideoPicker.Builder(this);
        builder.mode(VideoPicker.Mode.GALLERY);
        builder.extension(VideoPicker.Extension.MP4);
        builder.enableDebuggingMode(true);
        builder.build();
    }

    /**
     * Resets the form and player for the clear menu item, using the same steps as a successful
     * upload but with no delay: it hides the progress panel, stops all players, empties the
     * description and path, moves both spinners back to the placeholder, and refreshes the label.
     */
    public final void clearUpload() {
        cancelImage.setImageResource(R.drawable.ic_download_complete);
        progressLayout.setVisibility(View.INVISIBLE);
        cancelImage.setImageResource(R.drawable.ic_close);
        uploadingTitle.setText("Uploading");

        if (clearMenuItem != null) clearMenuItem.setVisible(false);
        JZVideoPlayer.releaseAllVideos();
        videoPlayer.setVisibility(View.GONE);
        playPauseLayout.setVisibility(View.GONE);
        descEditText.setText("");
        videoPath = "";
        languageSpinner.setSelection(0);
        categorySpinner.setSelection(0);
        updateSelectedFileLabel();
    }

    /**
     * On success it wipes the form at once but leaves the panel showing "Uploading Complete" for
     * 2000 ms. On failure it keeps the video and description so the user can retry, leaves the
     * clear item visible, and resets the bar to 0 after the same delay.
     */
    public final void showUploadResult(boolean didSuccess) {
        if (didSuccess) {
            cancelImage.setImageResource(R.drawable.ic_download_complete);
            uploadingTitle.setText("Uploading Complete");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressLayout.setVisibility(View.INVISIBLE);
                    cancelImage.setImageResource(R.drawable.ic_close);
                    uploadingTitle.setText("Uploading");
                }
            }, 2000L);
            descEditText.setText("");
            videoPath = "";
            updateSelectedFileLabel();
            languageSpinner.setSelection(0);
            categorySpinner.setSelection(0);
            if (clearMenuItem != null) clearMenuItem.setVisible(false);
            JZVideoPlayer.releaseAllVideos();
            videoPlayer.setVisibility(View.GONE);
            playPauseLayout.setVisibility(View.GONE);
        } else {
            if (clearMenuItem != null) clearMenuItem.setVisible(true);
            uploadingTitle.setText("Upload canceled");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressLayout.setVisibility(View.INVISIBLE);
                    cancelImage.setImageResource(R.drawable.ic_close);
                    uploadingTitle.setText("Uploading");
                    progressBar.setProgress(0);
                }
            }, 2000L);
        }
    }

    /**
     * Returns the text after the last slash, so "/sdcard/DCIM/clip.mp4" gives "clip.mp4". With no
     * slash, lastIndexOf gives -1, the start index becomes 0, and the whole string is returned.
     */
    public final String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public final void loadCategories() {

        // The placeholder keeps id -1, which the upload handler treats as "no category chosen".
        ModelLanguageAndCategory category = new ModelLanguageAndCategory();
        category.id = -1;
        category.name = "Select Category";

        // The list is filled only once per activity instance. If the stored JSON is missing or
        // malformed, the exception is swallowed and only the placeholder remains.
        if (categoryList.isEmpty()) {
            categoryList.add(category);

            try {
                String jsonString = CustomApp.getInstance().getPrefs().getCategoriesJson();
                JSONArray jArr = new JSONArray(jsonString);
                JsonParser.parseCategories(jArr, categoryList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getActivity();
        categoryAdapter = new LanguageCategoryAdapter(this, categoryList, true);

        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps categoryId in step with the spinner by reading the id at the same position
                // in categoryList.
                categoryId = categoryList.get(i).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    }

    public final void loadLanguages() {

        // Same placeholder scheme as loadCategories, with id -1 at index 0.
        ModelLanguageAndCategory category = new ModelLanguageAndCategory();
        category.id = -1;
        category.name = "Select Language";

        // Filled once. A parse failure leaves only the placeholder, and the exception is only
        // printed.
        if (languageList.isEmpty()) {
            languageList.add(category);
            try {
                String jsonString = CustomApp.getInstance().getPrefs().getLanguagesJson();
                JSONArray jArr = new JSONArray(jsonString);
                JsonParser.parseLanguages(jArr, languageList, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getActivity();
        languageAdapter = new LanguageCategoryAdapter(this, languageList, false);

        languageSpinner.setAdapter(languageAdapter);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // languageId mirrors the selected position in languageList.
                languageId = languageList.get(i).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * The match is case-sensitive on the suffix, so a path ending in ".MP4" is rejected.
     */
    public final boolean isMp4(String path) {
        return path.endsWith(".mp4");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only picker results that succeeded and carry data are handled. Any other request code is
        // left to the super call.
        if (requestCode == VideoPicker.VIDEO_PICKER_REQUEST_CODE && resultCode == RESULT_OK && intent != null) {
            try {
                // Only the first path in the returned list is used. A missing extra throws and
                // ends in the "Please try again" toast.
                String videoSelectedPath = intent.getStringArrayListExtra(VideoPicker.EXTRA_VIDEO_PATH).get(0);
                if (isMp4(videoSelectedPath)) {
                    // videoPath is set before the size check, so an oversize file still stays
                    // selected even though no preview is shown.
                    videoPath = videoSelectedPath;
                    AdLog.log("myVidPath", videoSelectedPath);
                    if (checkVideoSize(videoPath)) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(this, Uri.fromFile(new File(videoPath)));
                        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        retriever.release();
                        // Wider than tall gives landscape (2). Anything else, including square,
                        // gives vertical (1). For example, 1920 by 1080 gives 2 and 1080 by 1080
                        // gives 1. Missing metadata makes parseInt throw and falls to the catch.
                        if (Integer.parseInt(width) > Integer.parseInt(height)) {
                            videoOrientation = 2;
                        } else {
                            videoOrientation = 1;
                        }
                        showVideoPreview();
                        updateSelectedFileLabel();
                    } else {
                        getActivity();
                        AppUtils.showToast(UploadVideoActivity.this, "Max file size allowed 8.0MB");
                    }
                } else {
                    getActivity();
                    AppUtils.showToast(UploadVideoActivity.this, "Select only mp4 video file");
                }
            } catch (Exception e) {
                e.printStackTrace();
                getActivity();
                AppUtils.showToast(UploadVideoActivity.this, "Please try again");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true, this back press is consumed and the activity stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        
        // An upload that is still running (isFinished() false) is stopped with cancel(true) before the activity
        // closes.
        if (uploadRequest != null && !uploadRequest.isFinished()) {
            uploadRequest.cancel(true);
        }
        
        finish();
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }

    /**
     * Setup runs in this order: login and hourly-limit checks, layout inflation and view lookup,
     * terms links, click handlers, hashtag styling, background tint, and finally the spinner data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity();
        // These early exits return before setContentView, so no view fields are assigned on those
        // paths.
        if (!AppUtils.isLoggedIn(UploadVideoActivity.this)) {
            finish();
            return;
        }

        if (isUploadLimitReached()) {
            getActivity();
            AppUtils.showToast(this, "Max video upload limit of this hour is finished");
            finish();
            return;
        }

        setContentView(R.layout.activity_upload_video);
        setToolbarTitle("Upload Video");
        enableBackButton();

        addVideoLayout = findViewById(R.id.layoutBtnAddVideo);
        addVideoText = findViewById(R.id.txtAddVideoUpload);
        warningText = findViewById(R.id.txtWarningMsgUpload);
        uploadLayout = findViewById(R.id.layoutBtnUpload);
        descEditText = findViewById(R.id.edtVideoDesc);
        selectBgLayout = findViewById(R.id.layoutSelectBg);
        progressLayout = findViewById(R.id.layoutProgressUpload);
        progressBar = findViewById(R.id.progressBarDownload);
        cancelImage = findViewById(R.id.imgCancelUpload);
        uploadingTitle = findViewById(R.id.txtUploadingTitle);
        videoPlayer = findView(R.id.jzVideoPlayerUpload);
        termsText = findView(R.id.txtLoginTOCAndUpload);
        playPauseLayout = findView(R.id.layoutPlayPauseUpload);
        joinButton = findView(R.id.txtBtnJoinInActivity);
        languageSpinner = findView(R.id.spinnerLanguageUpload);
        categorySpinner = findView(R.id.spinnerCategoryUpload);

        progressLayout.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        videoPlayer.setVisibility(View.GONE);
        playPauseLayout.setVisibility(View.GONE);

        // With this message termsStart is 33 and the span covers 33 to 47 (label length 14).
        // privacyStart is 52, covering 52 to 68 (length 16).
        termsStart = termsMessage.toString().indexOf(termsLabel);
        privacyStart = termsMessage.toString().indexOf(privacyLabel);

        // Each label gets a ClickableSpan that opens PrivacyPolicy on its own page, plus a color
        // span over the same range.
        termsMessage.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                getActivity();
                Intent intent = new Intent(UploadVideoActivity.this, PrivacyPolicy.class);
                intent.putExtra(PrivacyPolicy.EXTRA_PAGE, PrivacyPolicy.PAGE_TERMS);
                startActivity(intent);
            }
        }, termsStart, termsStart + termsLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsMessage.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                getActivity();
                Intent intent = new Intent(UploadVideoActivity.this, PrivacyPolicy.class);
                intent.putExtra(PrivacyPolicy.EXTRA_PAGE, PrivacyPolicy.PAGE_PRIVACY);
                startActivity(intent);
            }
        }, privacyStart, privacyStart + privacyLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        getActivity();
        termsMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(UploadVideoActivity.this, R.color.term_of_privacy)), termsStart, termsStart + termsLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity();
        termsMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(UploadVideoActivity.this, R.color.term_of_privacy)), privacyStart, privacyStart + privacyLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsText = findView(R.id.txtLoginTOCAndUpload);
        termsText.setText(termsMessage);
        // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpans. Without it
        // the labels are only colored.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        addVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity();
                // Opens the picker only when storage permission is already held. Otherwise the
                // grant comes back through onRequestPermissionsResult, which opens it.
                if (AppUtils.checkStoragePermission(UploadVideoActivity.this, 101)) {
                    openVideoPicker();
                }
            }
        });

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends "#" to the end of the description and moves the cursor after it, so the
                // user types the tag word next.
                descEditText.setText(descEditText.getText().toString() + "#");
                descEditText.setSelection(descEditText.getText().length());
            }
        });

        // A lone "#" is not styled until at least one word character follows it, for example
        // "#fun".
        Pattern hashTagPattern = Pattern.compile("(#\\w+)");
        Link hashTagLink = new Link(hashTagPattern);
        hashTagLink.setUnderlined(true);
        hashTagLink.setTextStyle(Link.TextStyle.ITALIC);
        getActivity();
        hashTagLink.setTextColor(ContextCompat.getColor(UploadVideoActivity.this, R.color.term_of_privacy));

        descEditText.addLink(hashTagLink);

        // The layout background must be a LayerDrawable with a GradientDrawable layer whose id is
        // selectFileBg, or these casts throw during onCreate.
        backgroundLayers = (LayerDrawable) selectBgLayout.getBackground();
        selectBgDrawable = (GradientDrawable) backgroundLayers.findDrawableByLayerId(R.id.selectFileBg);
        getActivity();
        selectBgDrawable.setColor(ContextCompat.getColor(UploadVideoActivity.this, R.color.select_gb));
        updateSelectedFileLabel();
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling applies only while a request exists and isFinished() is false. Otherwise a tap
                // does nothing.
                if (uploadRequest != null && !uploadRequest.isFinished()) {
                    uploadRequest.cancel(true);
                    showUploadResult(false);
                }
            }
        });

        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity();
                if (!AppUtils.isNetworkAvailable(UploadVideoActivity.this)) {
                    getActivity();
                    AppUtils.showToast(UploadVideoActivity.this, "No Network");
                    return;
                }

                // Starting a second upload is ignored while the current one is still running (isFinished()
                // false).
                if (uploadRequest != null && !uploadRequest.isFinished()) {
                    return;
                }

                // Checks run in this order: network, a running upload, a selected path, size, a
                // non-empty trimmed description, then category. Only the first failure is
                // reported.
                String description = descEditText.getText().toString().trim();

                if (videoPath.equals("")) {
                    getActivity();
                    AppUtils.showToast(UploadVideoActivity.this, "Please select video");
                } else if (!checkVideoSize(videoPath)) {
                    getActivity();
                    AppUtils.showToast(UploadVideoActivity.this, "Max length of video is 8.0MB");
                } else if (description.equals("")) {
                    descEditText.requestFocus();
                    descEditText.setError("Required");
                } else if (categoryId == -1) {
                    getActivity();
                    AppUtils.showToast(UploadVideoActivity.this, "Please select category");
                } else {
                    // The trimmed text is written back so the field shows exactly what is sent.
                    descEditText.setText(description);
                    uploadVideo(description);
                }
            }
        });

        // The spinners are filled last, after every other view is wired.
        loadLanguages();
        loadCategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_upload, menu);
        // Kept in a field because preview, result and reset code toggle its visibility. Those
        // callers null-check it because they can run before the menu is created.
        clearMenuItem = menu.findItem(R.id.menu_clear_upload);
        clearMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_clear_upload) {
            // Clears the form, then still passes the item on to the superclass.
            clearUpload();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getActivity();
        // Ignores requestCode and the grant array and asks the system directly whether
        // write-storage permission is now held.
        if (ContextCompat.checkSelfPermission(UploadVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openVideoPicker();
        }
    }

    /**
     * The limit is reached once the stored count equals or exceeds it. With a limit of 5, a count
     * of 5 blocks. The count rises only after a server code of 200.
     */
    public final boolean isUploadLimitReached() {
        return (CustomApp.getInstance().getPrefs().getUploadCount() >= AppUtils.getUploadLimit());
    }

    /**
     * Shows the player and starts playback of videoPath right away. Glide loads a center-cropped
     * frame from the same path into the player's thumbnail view.
     */
    public final void showVideoPreview() {
        if (clearMenuItem != null) clearMenuItem.setVisible(true);
        videoPlayer.setVisibility(View.VISIBLE);
        playPauseLayout.setVisibility(View.VISIBLE);
        videoPlayer.setUp(videoPath, 0, "");
        getActivity();
        RequestBuilder<Drawable> thumbRequest = Glide.with(UploadVideoActivity.this).load(videoPath);
        thumbRequest.apply(new RequestOptions().centerCrop());
        thumbRequest.into(videoPlayer.thumbImageView);
        videoPlayer.startVideo();
        playPauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branches on the player's raw state number: 0 starts playback, 3 pauses, and any
                // other value resumes.
                if (videoPlayer.currentState == 0) {
                    videoPlayer.startVideo();
                } else if (videoPlayer.currentState == 3) {
                    JZVideoPlayer.goOnPlayOnPause();
                } else {
                    JZVideoPlayer.goOnPlayOnResume();
                }
            }
        });
    }

    /**
     * Builds a multipart request with the video file, a scaled JPEG thumbnail and form fields,
     * then posts it. Every early return happens before the progress panel appears, so a failed
     * preparation leaves the screen unchanged. Without a current user it returns silently.
     */
    public final void uploadVideo(String description) {
        UserModel userModel = AppUtils.getCurrentUser();

        if (userModel == null) {
            return;
        }

        RequestParams params = new RequestParams();

        try {
            params.put("uploaded_file", new File(videoPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            getActivity();
            AppUtils.showToast(UploadVideoActivity.this, "Video file not exist");
            return;
        }

        try {
            // If no thumbnail can be made, the null bitmap makes scaleBitmap throw, which ends in
            // the "Video file corrupted" toast.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            if (videoOrientation == 1) {
                // The box is 270 by 480 for vertical and 480 by 270 for landscape. The bitmap is
                // fitted inside that box and then JPEG-compressed at quality 75.
                thumb = scaleBitmap(thumb, 270, 480);
            } else {
                thumb = scaleBitmap(thumb, 480, 270);
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 75, bos);
            byte[] bArray = bos.toByteArray();
            params.put("uploaded_file_thum", new ByteArrayInputStream(bArray), "image.jpg");
        } catch (Exception e) {
            e.printStackTrace();
            getActivity();
            AppUtils.showToast(UploadVideoActivity.this, "Video file corrupted");
            return;
        }

        // The limit is checked again here, just before sending, since the count may have changed
        // after onCreate.
        if (isUploadLimitReached()) {
            getActivity();
            AppUtils.showToast(this, "Max upload video limit is finished ");
            return;
        }

        progressLayout.setVisibility(View.VISIBLE);
        uploadingTitle.setText("Uploading");
        // Pauses the preview so it doesn't play during the upload.
        JZVideoPlayer.goOnPlayOnPause();

        String uploadUrl = ApiClient.getUploadVideoUrl();
        params.put("id", userModel.id);
        params.put("key", userModel.key);
        params.put("title", description);
        params.put("description", description);
        // Ids are sent with a leading underscore, so category 4 goes out as "_4".
        params.put("language", "_" + languageId);
        params.put("categories", "_" + categoryId);
        params.put("displayType", videoOrientation == 1 ? "portrait" : "landscape");
        params.put("oklol", CustomApp.get());
        // The handle is stored so the cancel icon, the back key and a repeat tap can check it.
        uploadRequest = ApiClient.client.post(uploadUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            // Belongs to this one handler, so each upload starts tracking from 0.
            public int lastProgress = 0;
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                showUploadResult(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Integer percentage: 3,000,000 of 8,000,000 bytes written gives 37.
                int progress = (int) (bytesWritten * 100 / totalSize);
                // Only increases are applied, so the bar never moves backward if progress reports
                // arrive out of order.
                if (lastProgress < progress) {
                    progressBar.setProgress(progress);
                    lastProgress = progress;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] h, byte[] response) {
                try {
                    String jsonString = new String(response);
                    JSONObject mainObj = new JSONObject(jsonString);
                    int code = mainObj.getInt("code");
                    // An HTTP success still counts as a failure unless the JSON body carries code
                    // 200. A parse error goes to the catch and is reported as a failure too.
                    if (code == 200) {
                        // The stored upload count rises only here, and this count is what
                        // isUploadLimitReached compares against the limit.
                        CustomApp.getInstance().getPrefs().setUploadCount(CustomApp.getInstance().getPrefs().getUploadCount() + 1);
                        showUploadResult(true);
                        getActivity();
                        AppUtils.showToast(UploadVideoActivity.this, "Thank you for uploading video");
                        getActivity();
                        AppUtils.onVideoUploaded(UploadVideoActivity.this);
                    } else {
                        showUploadResult(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showUploadResult(false);
                }
            }
        });
    }

    /**
     * Shows the selected file's name and hides the warning, or shows "+ Select Video" with the
     * warning when videoPath is "".
     */
    public final void updateSelectedFileLabel() {

        if (!videoPath.equals("")) {
            warningText.setVisibility(View.GONE);
            addVideoText.setText(getFileName(videoPath));
            AdLog.log("myName", getFileName(videoPath));
        } else {
            warningText.setVisibility(View.VISIBLE);
            addVideoText.setText("+ Select Video");
        }
    }

    // Scales the bitmap to fit inside the wanted size, keeping its aspect ratio
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        // Leaves the bitmap unchanged unless both target sides are positive. Otherwise one side is
        // shrunk to keep the aspect ratio. For a 512 by 384 source (ratio 1.333): a 480 by 270 box
        // has ratio 1.78, which is greater, so the width becomes 360, giving 360 by 270. A 270 by
        // 480 box has ratio 0.5625, so the height becomes 202, giving 270 by 202.
        if ((wantedHeight > 0) && (wantedWidth > 0)) {
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            float width = wantedWidth;
            float height = wantedHeight;
            if (width / height > ratio) {
                wantedWidth = (int) (height * ratio);
            } else {
                wantedHeight = (int) (width / ratio);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);
        }
        return bitmap;
    }
}
