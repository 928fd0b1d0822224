/*
 * Builds a two-column RecyclerView of videos in code and fills it from a server request made of
 * the from_tab code, a user id and one extra value. The request runs in onCreateView when the
 * argument flag is set, otherwise on the first onResume; the loaded flag stops later resumes from
 * repeating it. Each row's share button opens ShareBottomSheet, and the option chosen there comes
 * back to onOptionClick. That method saves the file (after the permission check and possibly an
 * interstitial), sends the link, or deletes or reports the video.
 */
package app.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.Sure;
import com.bumptech.glide.Glide;
import com.funny.snack.trending.video.R;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cz.msebera.android.httpclient.Header;
import model.VideoModel;
import pojo.UserModel;
import util.ApiClient;
import util.AppUtils;
import util.JsonParser;

/**
 * The video grid of one of the server's lists. Args: from_tab (0 home, 3 own, 4 user_model's,
 * 5 liked, 6 followed users', 7 extra_category_id, 8 extra_tag_to_search) and
 * load_before_visibility_hind (load at once, else on the first resume). Each item plays in place
 * and has a share button whose options are done in onOptionClick.
 */
public class ProfileTabFragment extends BaseFragment {
    /**
     * Request code of the storage permission asked before a save.
     */
    public static final int SAVE_PERMISSION_CODE = 1201;
    /**
     * Packages of options 2-5: WhatsApp, Facebook, Instagram, Messenger.
     */
    public static final String[] SHARE_PACKAGES = {"com.whatsapp", "com.facebook.katana",
            "com.instagram.android", "com.facebook.orca"};
    public RecyclerView recyclerView;
    /**
     * The adapter reads this list directly. A load clears and refills it in place and a delete
     * removes from it, each followed by notifyDataSetChanged.
     */
    public ArrayList<VideoModel> videos = new ArrayList<>();
    /**
     * Set when a load starts, not when it succeeds, so a failed fetch is not retried on the next
     * resume.
     */
    public boolean loaded;
    /**
     * The video of the last save asked for, until it is saved (a save waiting for the permission).
     */
    public VideoModel pendingSave;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created without a layout file, using the context returned by s().
        recyclerView = new RecyclerView(s());
        recyclerView.setLayoutManager(new GridLayoutManager(s(), 2));
        recyclerView.setAdapter(new VideoAdapter());
        // With the flag set, loading starts here, and the loaded flag then makes onResume skip it.
        if (q().getBoolean("load_before_visibility_hind")) {
            loadVideos();
        }
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loadVideos();
        }
    }

    /**
     * Replaces the grid's videos with the server's list for the args.
     */
    public void loadVideos() {
        // Marked before the request is sent, so an onResume that runs while it is in flight does
        // not start a second one.
        loaded = true;
        int fromTab = q().getInt("from_tab");
        // Tab 4 uses the user passed in the arguments; every other tab uses the signed-in user,
        // and sends id 0 when that is null.
        UserModel user = fromTab == 4 ? (UserModel) q().getSerializable("user_model") : AppUtils.getCurrentUser();
        // Tab 7 sends the category id as text, so id 12 becomes extra=12. Every other tab sends
        // extra_tag_to_search, or an empty string when that key is absent.
        String extra = fromTab == 7 ? String.valueOf(q().getInt("extra_category_id")) : q().getString("extra_tag_to_search", "");
        RequestParams params = new RequestParams();
        params.put("from_tab", fromTab);
        params.put("user_id", user == null ? 0 : user.id);
        params.put("extra", extra);
        ApiClient.get(ApiClient.getVideosUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                // A failure only logs, so the grid keeps whatever it showed before.
                error.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The list is cleared before parsing, so on a parse error the grid is redrawn with
                // only what parseVideos added before it failed.
                videos.clear();
                try {
                    // The body is trimmed so leading or trailing whitespace does not break
                    // JSONArray parsing.
                    JsonParser.parseVideos(new JSONArray(response.trim()), videos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Does a share sheet option for the video: 1 save, 2-5 send its link to one app, 6 to any
     * app, 60312 delete the own video, 60212 report it.
     */
    public void onOptionClick(VideoModel video, int option) {
        if (option == 1) {
            // Stored before the permission check, so when the permission has to be requested,
            // HomeFragment's result handler can still finish this save.
            pendingSave = video;
            if (AppUtils.checkStoragePermission(l(), SAVE_PERMISSION_CODE)) {
                saveAfterAd(video);
            }
        } else if (option >= 2 && option <= 6) {
            // Options 2 to 6 all send the file's full URL as plain text.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, ApiClient.getFileUrl(video.video));
            if (option == 6) {
                // Option 6 returns here, so the chooser is never tied to a single package.
                F1(Intent.createChooser(intent, "Share"));
                return;
            }
            // The index is the option minus 2: option 3 maps to SHARE_PACKAGES[1], the Facebook
            // package.
            intent.setPackage(SHARE_PACKAGES[option - 2]);
            try {
                F1(intent);
            } catch (ActivityNotFoundException e) {
                AppUtils.showToast(l(), "App not installed");
            }
        } else if (option == 60312 || option == 60212) {
            // 60312 deletes and 60212 reports; any other option code does nothing.
            deleteOrReport(video, option == 60312);
        }
    }

    /**
     * In the main screen, shouldShowAd() decides whether an interstitial shows first; the save then
     * runs once it is dismissed.
     */
    public void saveAfterAd(final VideoModel video) {
        // Only a host activity of type Sure can show an interstitial; any other host saves at
        // once.
        if (l() instanceof Sure && ((Sure) l()).shouldShowAd()) {
            final Sure sure = (Sure) l();
            // The listener is in place before the ad is shown, and it clears itself first so a
            // later ad does not repeat this save.
            sure.setAdListener(new Sure.OnAdDismissListener() {
                @Override
                public void onDismiss() {
                    sure.setAdListener(null);
                    saveVideo(video);
                }
            });
            // On true this method returns and leaves the save to onDismiss. On false the listener
            // is dropped and the save runs below.
            if (sure.showInterstitialAd()) {
                return;
            }
            sure.setAdListener(null);
        }
        saveVideo(video);
    }

    /**
     * Downloads the video file into the public Movies folder as video_<id>.mp4.
     */
    public void saveVideo(VideoModel video) {
        // Cleared first, so a later permission result cannot start this save again.
        pendingSave = null;
        // The activity is captured now so the callbacks' toasts use it even though they run later.
        final Activity activity = l();
        // For example, a video with id 42 is written to Movies/video_42.mp4.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "video_" + video.id + ".mp4");
        AppUtils.showToast(activity, "Downloading");
        ApiClient.get(ApiClient.getFileUrl(video.video), null, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
                AppUtils.showToast(activity, "Download failed");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                AppUtils.showToast(activity, "Video saved");
            }
        });
    }

    /**
     * Deletes the signed-in user's own video (dropped from the grid on code 200) or reports it.
     */
    public void deleteOrReport(final VideoModel video, final boolean delete) {
        // The activity is captured up front for the toasts shown in the callbacks.
        final Activity activity = l();
        UserModel user = AppUtils.getCurrentUser();
        RequestParams params = new RequestParams();
        params.put("video_id", video.id);
        params.put("user_id", user == null ? 0 : user.id);
        if (delete) {
            // Deleting needs a signed-in user, because user.key is read without the null fallback
            // that user_id gets.
            params.put("key", user.key);
        }
        ApiClient.post(delete ? ApiClient.getDeleteVideoUrl() : ApiClient.getReportVideoUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                AppUtils.showToast(activity, "Something went wrong");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // code stays 0 when the body is not JSON or has no code field, which then leads to
                // the error toast.
                int code = 0;
                try {
                    code = new JSONObject(response.trim()).getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code != 200) {
                    AppUtils.showToast(activity, "Something went wrong");
                } else if (delete) {
                    // Removes the same VideoModel the row was bound to, then redraws the whole
                    // grid.
                    videos.remove(video);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    AppUtils.showToast(activity, "Video deleted");
                } else {
                    AppUtils.showToast(activity, "Video reported");
                }
            }
        });
    }

    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final VideoModel video = videos.get(position);
            JZVideoPlayerStandard player = holder.itemView.findViewById(R.id.videoPlayer);
            // The player is given the full file URL built from the video's stored path.
            player.setUp(ApiClient.getFileUrl(video.video), JZVideoPlayer.SCREEN_WINDOW_LIST, "");
            // Glide is tied to the fragment, so its loads follow the fragment's lifecycle.
            Glide.with(ProfileTabFragment.this).load(ApiClient.getFileUrl(video.thumb)).into(player.thumbImageView);
            ((TextView) holder.itemView.findViewById(R.id.txtDescription)).setText(video.description);
            ((TextView) holder.itemView.findViewById(R.id.txtUserName)).setText(video.user.name);
            holder.itemView.findViewById(R.id.txtShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet gets the video owner's id. The option chosen there comes back
                    // along with the video captured at this bind.
                    new ShareBottomSheet(video.user.id).show(r(), "share", new ShareBottomSheet.OnShareOptionListener() {
                        @Override
                        public void onOptionClick(int optionType) {
                            ProfileTabFragment.this.onOptionClick(video, optionType);
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
