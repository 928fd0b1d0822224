/*
 * Hosts two StatusGridFragment pages, source 1012 and then 1013, in a ViewPager kept in step with
 * a two-tab BottomBar. A tab selection moves the pager. A page selection records the tab id in
 * currentPosition, selects the matching tab and calls onFragmentSelected on that page.
 * currentPosition holds a tab resource id, not a page index.
 */
package app.statussaver.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.fragment.BaseFragment;

import androidx.fragment.app.FragmentPagerAdapter;

import com.funny.snack.trending.video.R;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

public class StatusSaverFragment extends BaseFragment {

    public BottomBar bottomBar;
    public ViewPager viewPager;
    public int currentPosition = 0;
    public StatusPagerAdapter pagerAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_saver, container, false);
        bottomBar = (BottomBar) view.findViewById(R.id.bottomBarStatusDownloader);
        viewPager = (ViewPager) view.findViewById(R.id.pagerStatusDownloader);
        setupTabs();
        return view;
    }

    public final void setupTabs() {
        pagerAdapter = new StatusPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        bottomBar.setDefaultTab(R.id.tab_whatsapp_status);
        // Set to match the default tab, so selecting the tab already shown leaves the pager alone.
        currentPosition = R.id.tab_whatsapp_status;
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                // onPageSelected sets currentPosition before it calls selectTabAtPosition, so if
                // that call reaches this listener it returns here instead of moving the pager
                // again.
                if (currentPosition == tabId) {
                    return;
                }
                if (tabId == R.id.tab_whatsapp_status) {
                    viewPager.setCurrentItem(0);
                } else if (tabId == R.id.tab_status_saved) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    currentPosition = R.id.tab_whatsapp_status;
                    bottomBar.selectTabAtPosition(0, true);
                } else if (position == 1) {
                    currentPosition = R.id.tab_status_saved;
                    bottomBar.selectTabAtPosition(1, true);
                }
                // Every page from getItem() is a BaseFragment, so the cast holds. A null lookup result
                // is skipped.
                BaseFragment fragment = (BaseFragment) pagerAdapter.instantiateItem(viewPager, position);
                if (fragment != null) {
                    fragment.onFragmentSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * An inner class, so its constructor can call r() on the enclosing fragment.
     * FragmentPagerAdapter keeps the pages it creates, so instantiateItem in onPageSelected gets
     * back the page already shown rather than a new one.
     */
    public class StatusPagerAdapter extends FragmentPagerAdapter {

        public StatusPagerAdapter() {
            super(StatusSaverFragment.this.r());
        }

        /**
         * getCount is 2, so only positions 0 and 1 are asked for; a plain BaseFragment is returned
         * for any other position.
         */
        @Override
        public Fragment getItem(int position) {
            // 1012: statuses from WhatsApp, 1013: saved statuses
            if (position == 0)
                return StatusGridFragment.newInstance(1012);
            else if (position == 1)
                return StatusGridFragment.newInstance(1013);
            return new BaseFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
