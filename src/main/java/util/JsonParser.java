/*
 * Each list parser walks the array and appends one model per element to the caller's list, so a
 * list that is not empty keeps its old items. Required keys are read with get* and throw
 * JSONException. That ends the loop partway, and the elements parsed before the bad one stay
 * appended. Optional user fields use optString. parseVideos and parseUsers both go through
 * parseUser, so a user object has the same rules wherever it appears.
 */
package util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import model.ExploreCategory;
import model.ExploreTag;
import model.VideoModel;
import pojo.ModelLanguageAndCategory;
import pojo.UserModel;

/**
 * Turns the server's JSON into models, appending to the given lists.
 */
public class JsonParser {

    public static UserModel parseUser(JSONObject object) throws JSONException {
        UserModel user = new UserModel();
        // id and name are required: if either is missing, parseUser throws, and the callers treat
        // that as a failed sign-in or update.
        user.id = object.getInt("id");
        user.name = object.getString("name");
        // A missing avatar, key or token does not fail the parse.
        user.avatar = object.optString("avatar");
        user.key = object.optString("key");
        user.token = object.optString("token");
        return user;
    }

    public static void parseUsers(JSONArray array, ArrayList<UserModel> list) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(parseUser(array.getJSONObject(i)));
        }
    }

    public static void parseTags(JSONArray array, ArrayList<ExploreTag> list) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            ExploreTag tag = new ExploreTag();
            tag.tag = object.getString("tag");
            tag.count = object.getInt("count");
            list.add(tag);
        }
    }

    /**
     * The ? super bound lets a list of ModelLanguageAndCategory receive these, which
     * parseLanguages relies on.
     */
    public static void parseCategories(JSONArray array, ArrayList<? super ExploreCategory> list) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            ExploreCategory category = new ExploreCategory();
            category.id = object.getInt("id");
            category.name = object.getString("name");
            list.add(category);
        }
    }

    /**
     * The flag is only ever passed false and changes nothing.
     */
    public static void parseLanguages(JSONArray array, ArrayList<ModelLanguageAndCategory> list, boolean flag) throws JSONException {
        // Languages have the same id and name shape, so they are stored in the list as
        // ExploreCategory objects.
        parseCategories(array, list);
    }

    public static void parseVideos(JSONArray array, ArrayList<VideoModel> list) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            VideoModel video = new VideoModel();
            video.id = object.getInt("id");
            // Each video's user must be an object with id and name, or the whole parse throws.
            video.user = parseUser(object.getJSONObject("user"));
            video.description = object.getString("description");
            video.video = object.getString("video");
            video.thumb = object.getString("thumb");
            list.add(video);
        }
    }
}
