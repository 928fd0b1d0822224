package util;

import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import app.CustomApp;

/**
 * The HTTP client and the server's URLs (README.md lists them). Every URL is the base address
 * from the prefs plus a path.
 */
public class ApiClient {
    public static AsyncHttpClient client = new AsyncHttpClient();

    public static RequestHandle get(String url, RequestParams params, ResponseHandlerInterface handler) {
        return client.get(url, params, handler);
    }

    public static RequestHandle post(String url, RequestParams params, ResponseHandlerInterface handler) {
        return client.post(url, params, handler);
    }

    /**
     * The prefs' server address, ending in exactly one slash.
     */
    public static String getBaseUrl() {
        return CustomApp.getInstance().getPrefs().getServerUrl().replaceAll("/+$", "") + "/";
    }

    public static String getExploreUrl() {
        return getBaseUrl() + "explore";
    }

    public static String getFollowersUrl(int userId) {
        return getBaseUrl() + "followers?user_id=" + userId;
    }

    public static String getFollowingsUrl(int userId) {
        return getBaseUrl() + "followings?user_id=" + userId;
    }

    public static String getFollowStatusUrl(int profileId, int currentUserId) {
        return getBaseUrl() + "follow_status?user_id=" + profileId + "&current_user_id=" + currentUserId;
    }

    public static String getFollowToggleUrl(int userId, int currentUserId, String token) {
        return getBaseUrl() + "follow_toggle?user_id=" + userId + "&current_user_id=" + currentUserId
                + "&token=" + Uri.encode(token);
    }

    public static String getReportUrl() {
        return getBaseUrl() + "report";
    }

    public static String getUploadVideoUrl() {
        return getBaseUrl() + "upload";
    }

    public static String getCategoriesUrl() {
        return getBaseUrl() + "categories";
    }

    public static String getLanguagesUrl() {
        return getBaseUrl() + "languages";
    }

    public static String getLoginUrl() {
        return getBaseUrl() + "login";
    }

    public static String getEditUserUrl() {
        return getBaseUrl() + "edit_user";
    }

    /**
     * Its fields: from_tab (0 all, 3/4 videos of user_id, 5 liked by user_id, 6 of users user_id
     * follows, 7 category id extra, 8 hashtag extra).
     */
    public static String getVideosUrl() {
        return getBaseUrl() + "videos";
    }

    public static String getDeleteVideoUrl() {
        return getBaseUrl() + "delete_video";
    }

    public static String getReportVideoUrl() {
        return getBaseUrl() + "report_video";
    }

    /**
     * page: "terms" or "privacy".
     */
    public static String getPageUrl(String page) {
        return getBaseUrl() + page;
    }

    /**
     * A stored file (avatar, video, thumbnail) from its path relative to the base.
     */
    public static String getFileUrl(String relativePath) {
        return getBaseUrl() + relativePath;
    }
}
