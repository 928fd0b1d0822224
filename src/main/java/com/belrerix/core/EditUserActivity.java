/*
 * Loads the stored user into the name field and sends an edit to the server when Save is tapped.
 * onCreate reads the user once, and saveUser sends that same object's id and key. The order in
 * onSuccess matters: parsing comes first, so a reply without a valid user stores nothing. The new
 * user is stored before the event is posted, so subscribers that read the prefs already see the
 * new name, and the screen closes only after both.
 */
package com.belrerix.core;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.funny.snack.trending.video.R;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import app.CustomApp;
import cz.msebera.android.httpclient.Header;
import pojo.UserModel;
import util.ApiClient;
import util.AppUtils;
import util.EventBusHelper;
import util.JsonParser;

/**
 * Edits the signed-in user's name through the server; the answer becomes the stored user and is
 * posted as a UserUpdatedEvent.
 */
public class EditUserActivity extends BaseAct {
    public EditText nameEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        setToolbarTitle("Edit Profile");
        enableBackButton();
        // This screen needs a signed-in user, because user.name is read with no null check.
        final UserModel user = AppUtils.getCurrentUser();
        nameEditText = findView(R.id.edtName);
        nameEditText.setText(user.name);
        findView(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user captured in onCreate is passed, so the id and key are the ones stored
                // when the screen opened.
                saveUser(user);
            }
        });
    }

    public void saveUser(UserModel user) {
        RequestParams params = new RequestParams();
        params.put("id", user.id);
        params.put("key", user.key);
        // The text is trimmed, so "  Ann " is posted as "Ann".
        params.put("name", nameEditText.getText().toString().trim());
        ApiClient.post(ApiClient.getEditUserUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                AppUtils.showToast(EditUserActivity.this, "Failed to update profile");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject object = new JSONObject(response.trim());
                    // A 2xx reply can still report failure in its body; only a body code of
                    // exactly 200 goes on, and a missing "code" throws into the catch below.
                    if (object.getInt("code") != 200) {
                        AppUtils.showToast(EditUserActivity.this, "Failed to update profile");
                        return;
                    }
                    JSONObject userJson = object.getJSONObject("user");
                    UserModel updated = JsonParser.parseUser(userJson);
                    // Only the nested user object is stored, not the whole reply, because that is
                    // the shape getCurrentUser parses.
                    CustomApp.getInstance().getPrefs().setUser(userJson.toString());
                    EventBus.getDefault().post(new EventBusHelper.UserUpdatedEvent(updated));
                    AppUtils.showToast(EditUserActivity.this, "Profile updated");
                    // The screen closes only on success; every failure path leaves the edited text
                    // in place for another try.
                    finish();
                } catch (JSONException e) {
                    AppUtils.showToast(EditUserActivity.this, "Failed to update profile");
                }
            }
        });
    }
}
