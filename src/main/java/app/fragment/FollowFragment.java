/*
 * Shows the signed-in user's followers in a horizontal strip and places a profile tab fragment in
 * the container below it. loadFollowers empties the shared list and adapter first, then fetches
 * the followers for the current user's id and parses them into the list the adapter displays.
 * refreshFollowers simply repeats that load. onCreateView sets up the adapter before the first
 * load, since the load notifies it straight away.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import com.funny.snack.trending.video.R;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import app.FollowerAdapter;

import util.ApiClient;
import util.AppUtils;
import util.JsonParser;

import org.json.JSONArray;

import pojo.UserModel;

public class FollowFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public ArrayList<UserModel> followers = new ArrayList<>();
    public FollowerAdapter followerAdapter;

    public void refreshFollowers() {
        loadFollowers();
    }

    public final void loadFollowers() {
        // Clearing before the request means a missing user or a failed request leaves an empty
        // strip rather than stale followers.
        followers.clear();
        followerAdapter.notifyDataSetChanged();
        UserModel user = AppUtils.getCurrentUser();
        // With no current user nothing is requested and the list stays empty.
        if (user == null)
            return;
        ApiClient.get(ApiClient.getFollowersUrl(user.id), null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Errors are only printed; onFinish still notifies the adapter, which then shows
                // whatever the list holds.
                error.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JsonParser.parseUsers(new JSONArray(response.trim()), followers);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure alike, so the strip is redrawn on every outcome.
                followerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_follow, container, false);
        // recyclerview
        recyclerView = view.findViewById(R.id.recyclerViewFollowersHorizontal);
        recyclerView.setLayoutManager(new LinearLayoutManager(l(), RecyclerView.HORIZONTAL, false));
        followerAdapter = new FollowerAdapter(l(), followers);
        recyclerView.setAdapter(followerAdapter);
        loadFollowers();

        Fragment profileTabFragment = new ProfileTabFragment();
        Bundle args = new Bundle();
        // Sets the boolean flag load_before_visibility_hind to true and from_tab to 6 before
        // handing the arguments to the profile fragment.
        args.putBoolean("load_before_visibility_hind", true);
        args.putInt("from_tab", 6);
        profileTabFragment.setArguments(args);
        FragmentTransaction ft = r().beginTransaction();
        ft.replace(R.id.containerFollow, profileTabFragment);
        // The transaction replaces whatever is in containerFollow and goes on the back stack, so a
        // back press pops this profile fragment out again; it is rebuilt each time onCreateView
        // runs.
        ft.addToBackStack(null);
        ft.commit();

        return view;
    }
}
