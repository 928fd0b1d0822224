package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.a.k_2;

import com.funny.snack.trending.video.R;

import f.f.a.a.u;

import h.a.a.a.d_2;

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

    /**
     * Clears and redraws before the user check, so with no current user the list stays empty and
     * no request is made.
     */
    public final void loadFollowers() {
        followers.clear();
        followerAdapter.notifyDataSetChanged();
        UserModel user = AppUtils.getCurrentUser();
        if (user == null)
            return;
        ApiClient.request(ApiClient.getFollowersUrl(user.id), null, new u() {
            @Override
            public void G(int statusCode, d_2[] headers, String responseBody, Throwable error) {
                // Failures are only logged; this screen shows no error view.
                error.printStackTrace();
            }

            @Override
            public void H(int statusCode, d_2[] headers, String response) {
                try {
                    // Parse errors are only logged; entries added before the failure stay in the
                    // list.
                    JsonParser.parseUsers(new JSONArray(response.trim()), followers);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void u() {
                super.u();
                // The success path does not notify the adapter, so it is refreshed here.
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

        // A new profile tab fragment is placed into containerFollow each time this view is
        // created, with flags marking it as coming from this tab.
        Fragment profileTabFragment = new ProfileTabFragment();
        Bundle args = new Bundle();
        args.putBoolean("load_before_visibility_hind", true);
        args.putInt("from_tab", 6);
        profileTabFragment.v1(args);
        k_2 ft = r().a();
        ft.p(R.id.containerFollow, profileTabFragment);
        ft.f(null);
        ft.h();

        return view;
    }
}
