package com.belrerix.core;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.fragment.BaseFragment;
import app.statussaver.ui.StatusDetailsFragment;

import cn.jzvd.JZVideoPlayer;

import com.funny.snack.trending.video.R;

import java.util.ArrayList;

import statussaver.ModelWhatsAppStatus;

/**
 * Pages through the statuses handed over by setStatuses, opened at the intent's "position".
 */
public class StatusSaverDetailsActivity extends BaseAct {
    public static ArrayList<ModelWhatsAppStatus> statuses = new ArrayList<>();

    public ViewPager viewPager;
    public FragmentPagerAdapter pagerAdapter;

    /**
     * Keeps the statuses of the list, ad rows left out.
     */
    public static void setStatuses(ArrayList<ModelWhatsAppStatus> list) {
        statuses = new ArrayList<>();
        for (ModelWhatsAppStatus status : list) {
            if (status.type != ModelWhatsAppStatus.TYPE_AD) {
                statuses.add(status);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_saver_details);
        enableBackButton();
        final int from = getIntent().getIntExtra("from", 0);
        // setStatuses replaces the list, so this screen keeps the one it opened with.
        final ArrayList<ModelWhatsAppStatus> pages = statuses;
        viewPager = findView(R.id.pagerStatusDetails);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return StatusDetailsFragment.newInstance(pages.get(position), from);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        // Listening starts after the first page is set: its page exists only after the first layout.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                onPageShown(viewPager.getCurrentItem());
            }
        });
    }

    public void onPageShown(int position) {
        ((BaseFragment) pagerAdapter.instantiateItem(viewPager, position)).onFragmentSelected();
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
