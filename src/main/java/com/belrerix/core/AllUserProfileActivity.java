/*
 * Hosts a ProfileFragment in the content area, giving it the launching intent's extras as its
 * arguments. It stops every playing video when the activity pauses.
 */
package com.belrerix.core;

import android.os.Bundle;

import cn.jzvd.JZVideoPlayer;
import fragment.ProfileFragment;

/**
 * Another user's profile: ProfileFragment with the intent's user_model.
 */
public class AllUserProfileActivity extends BaseAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            ProfileFragment fragment = new ProfileFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
