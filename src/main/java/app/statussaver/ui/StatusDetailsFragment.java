/*
 * Shows one status full screen, either as an image or as a playable video, with buttons to share
 * it two ways and to save it. newInstance packs the model and a source code into a bundle, and
 * onCreateView reads both back. It hides every media view and then reveals only the image or the
 * video branch, chosen by the model's type. Saving runs on SaveStatusTask off the main thread, and
 * its result comes back through handleDownloadResult. That method restores the button and recolors
 * it through updateDownloadButton, the same method used at creation.
 */
package app.statussaver.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.fragment.BaseFragment;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.funny.snack.trending.video.R;

import java.io.File;
import java.lang.ref.WeakReference;

import statussaver.ModelWhatsAppStatus;

public class StatusDetailsFragment extends BaseFragment {

    public ModelWhatsAppStatus statusModel;
    public JZVideoPlayerStandard videoPlayer;
    public ImageView imageView;
    public View shareWhatsAppView;
    public View downloadView;
    public View shareView;
    public View playPauseView;
    public ImageView downloadIconView;
    public TextView downloadTextView;
    public View downloadLayout;
    public int fromType;
    public ProgressBar progressBar;

    /**
     * The keys "extra_model" and "from" must match the ones onCreateView reads; the model is
     * stored as a Serializable.
     */
    public static StatusDetailsFragment newInstance(ModelWhatsAppStatus model, int from) {
        StatusDetailsFragment fragment = new StatusDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_model", model);
        bundle.putSerializable("from", from);
        fragment.v1(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_saver_details, container, false);
        statusModel = (ModelWhatsAppStatus) q().getSerializable("extra_model");
        fromType = q().getInt("from");
        videoPlayer = (JZVideoPlayerStandard) view.findViewById(R.id.jzVideoPlayerStatusSaverVideo);
        imageView = (ImageView) view.findViewById(R.id.imgStatusSaverImage);
        shareWhatsAppView = view.findViewById(R.id.viewBtnShareStatusSaverOnWhatsApp);
        downloadView = view.findViewById(R.id.viewBtnDownloadWhatsAppStatusSaver);
        shareView = view.findViewById(R.id.viewBtnShareStatusSaver);

        downloadLayout = view.findViewById(R.id.layoutDownloadStatusSaver);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarDownloadingStatus);
        downloadIconView = (ImageView) view.findViewById(R.id.imgDownloadStatusSaver);
        downloadTextView = (TextView) view.findViewById(R.id.txtDownloadStatusSaver);

        playPauseView = view.findViewById(R.id.layoutPlayPauseStatusSaver);
        // Every optional view starts hidden, so only the branch chosen below, image or video,
        // becomes visible.
        progressBar.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.GONE);
        playPauseView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);

        // saved statuses (1013) cannot be downloaded again
        if (fromType == 1013) {
            downloadView.setVisibility(View.GONE);
        } else
            downloadView.setVisibility(View.VISIBLE);

        // type 102 is a video status
        if (statusModel.type == 102) {
            showVideo();
        } else {
            showImage();
        }
        setupClickListeners();
        updateDownloadButton();
        return view;
    }

    /**
     * Called when this page becomes the selected one; it starts playback only for video statuses,
     * and any exception from the player is printed and swallowed.
     */
    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        try {
            if (videoPlayer != null && statusModel != null && statusModel.type == 102) {
                videoPlayer.startVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks StatusFileUtils.isSaved on each call instead of caching the answer, so a call made
     * after a save reflects the new file. A saved status shows the selected tab color and
     * "Downloaded", any other shows black and "Download". Exceptions are printed and ignored.
     */
    public final void updateDownloadButton() {
        try {
            if (StatusFileUtils.isSaved(statusModel)) {
                downloadIconView.setColorFilter(ContextCompat.getColor(l(), R.color.selected_tab_color));
                downloadTextView.setTextColor(ContextCompat.getColor(l(), R.color.selected_tab_color));
                downloadTextView.setText("Downloaded");
            } else {
                downloadIconView.setColorFilter(ContextCompat.getColor(l(), R.color.black));
                downloadTextView.setTextColor(ContextCompat.getColor(l(), R.color.black));
                downloadTextView.setText("Download");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setupClickListeners() {
        shareWhatsAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusFileUtils.shareOnWhatsApp(l(), statusModel);
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusFileUtils.shareStatus(l(), statusModel);
            }
        });
        // After a save, a tap only shows a toast. Otherwise the progress bar replaces the download
        // layout until handleDownloadResult swaps them back.
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StatusFileUtils.isSaved(statusModel)) {
                    Toast.makeText(l(), "Already Saved", Toast.LENGTH_SHORT).show();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);
                    new SaveStatusTask(StatusDetailsFragment.this, statusModel).execute();
                }
            }
        });
    }

    /**
     * Images are scaled with fitCenter, so the whole picture shows, while the video thumbnail
     * below uses centerCrop.
     */
    public final void showImage() {
        imageView.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(this).load(statusModel.path);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.placeholder_color_1)
                .fitCenter();
        thumbnailRequest.apply(options);
        thumbnailRequest.into(imageView);
    }

    public final void showVideo() {
        videoPlayer.setVisibility(View.VISIBLE);
        playPauseView.setVisibility(View.VISIBLE);
        // VIDEO_IMAGE_DISPLAY_TYPE is a static field, so this assignment affects every JZVideoPlayer instance, not just
        // this one.
        JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE = 1;
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(this).load(statusModel.path);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.placeholder_color_1)
                .centerCrop();
        thumbnailRequest.apply(options);
        thumbnailRequest.into(videoPlayer.thumbImageView);
        // The player is only prepared with the status path here; playback starts from the
        // play-pause view or from onFragmentSelected.
        videoPlayer.setUp(statusModel.path, 0, "");
        playPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // act on playback depending on the player's current state
                if (videoPlayer.currentState == 0) {
                    videoPlayer.startVideo();
                } else if (videoPlayer.currentState == 3) {
                    // Pause and resume are static calls on JZVideoPlayer, not calls on this
                    // videoPlayer instance.
                    JZVideoPlayer.goOnPlayOnPause();
                } else {
                    JZVideoPlayer.goOnPlayOnResume();
                }
            }
        });
    }

    /**
     * A null file means the save failed or the task skipped saving. In every case the progress bar
     * is hidden, the download layout comes back and the button is recolored. On success the file
     * goes to scanFile before the toast.
     */
    public final void handleDownloadResult(File downloadedFile) {
        if (downloadedFile != null) {
            StatusFileUtils.scanFile(l(), downloadedFile);
            StatusFileUtils.showToast(l(), "Status saved successfully");
        } else {
            StatusFileUtils.showToast(l(), "Failed to Download");
        }
        progressBar.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.VISIBLE);
        updateDownloadButton();
    }

    /**
     * Static, and holding the fragment only through a WeakReference, so a running save does not
     * keep a closed fragment reachable; the model is held strongly for the save.
     */
    public static class SaveStatusTask extends AsyncTask<Void, Void, File> {

        public ModelWhatsAppStatus status;
        public WeakReference<StatusDetailsFragment> fragmentRef;

        public SaveStatusTask(StatusDetailsFragment fragment, ModelWhatsAppStatus statusModel) {
            status = statusModel;
            fragmentRef = new WeakReference<StatusDetailsFragment>(fragment);
        }

        @Override
        public File doInBackground(Void... voids) {
            // If the fragment is already gone, nothing is saved and null is returned. Otherwise
            // the thread waits one second, only printing an interrupt, before saveStatus runs.
            if (fragmentRef.get() != null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                File file = StatusFileUtils.saveStatus(status);
                return file;
            }
            return null;
        }

        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            // The result is delivered only while the fragment is still reachable and has a model;
            // otherwise it is dropped, even though the file may already be saved.
            if (fragmentRef.get() != null && fragmentRef.get().statusModel != null) {
                fragmentRef.get().handleDownloadResult(file);
            }
        }
    }
}
