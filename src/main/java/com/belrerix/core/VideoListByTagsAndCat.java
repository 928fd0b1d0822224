package com.belrerix.core;

import android.os.Bundle;

import app.fragment.ProfileTabFragment;
import cn.jzvd.JZVideoPlayer;

/**
 * The video grid of a tag (from_tab 8, titled with one leading "#") or a category (from_tab 7,
 * its name in extra_tag), with the intent's extras as the grid's args.
 */
public class VideoListByTagsAndCat extends BaseAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = getIntent().getStringExtra("extra_tag");
        setToolbarTitle((getIntent().getIntExtra("from_tab", 8) == 8 && !tag.startsWith("#") ? "#" : "") + tag);
        enableBackButton();
        if (savedInstanceState == null) {
            ProfileTabFragment fragment = new ProfileTabFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // a full screen player closes first
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }
}
