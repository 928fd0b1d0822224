/*
 * Runs the app's main screen: a bottom bar of five tab views that swaps four fragments in one
 * container, opens the upload screen, and handles interstitial ads. Taps go through
 * tabClickListener. It checks login for the follow, profile and upload tabs, then calls
 * switchFragment to record currentTab and add or show the fragment, then animateTab. When asked
 * to, animateTab restyles the bar from currentTab halfway through its bounce. The back key and an
 * ACTION_OPEN_HOME broadcast both return to home by simulating a tap on the home tab. An
 * interstitial is loaded in onCreate and reloaded after each close, and shouldShowAd counts calls
 * to decide when callers should show one.
 */
package com.belrerix.core;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jzvd.JZVideoPlayer;

import com.funny.snack.trending.video.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import app.fragment.ExploreFragment;
import app.fragment.FollowFragment;
import app.fragment.HomeFragment;
import fragment.ProfileFragment;

import util.AdLog;
import util.AppUtils;
import util.IntentActions;

public class Sure extends BaseAct {

    /**
     * All four fragments are created once in onCreate and reused for the life of the activity.
     * switchFragment adds each one to the fragment manager only on its first selection.
     */
    public HomeFragment homeFragment;
    public FollowFragment followFragment;
    public ProfileFragment profileFragment;
    public ExploreFragment exploreFragment;
    public View layoutTabHome;
    public ImageView imgTabHome;
    public TextView txtTabHome;

    public View layoutTabPopular;
    public ImageView imgTabPopular;
    public TextView txtTabSearch;

    public View layoutTabFollow;
    public ImageView imgTabFollow;
    public TextView txtTabFollow;

    public View layoutTabProfile;
    public ImageView imgTabProfile;
    public TextView txtTabProfile;

    public View layoutTabUpload;
    public ImageView imgTabUpload;

    /**
     * Tag of the selected tab, set at the top of switchFragment. It is null until onCreate's first
     * switch. applyTabStyle, onBackPressed, tabReceiver, isHomeSelected and the forwarding of
     * permission results all branch on it.
     */
    public String currentTab;
    /**
     * These strings serve both as fragment-manager tags and as currentTab values compared with
     * equals, so changing one keeps both uses in step.
     */
    public static String homeTag = "home_f";
    public static String exploreTag = "explore_f";
    public static String profileTag = "profile_f";
    public static String followTag = "follow_f";

    public InterstitialAd interstitialAd;
    /**
     * Kept so that a second back press can cancel the toast while it is still visible, before
     * finishing.
     */
    public Toast exitToast;
    /**
     * True only during the 2000 ms after a first back press on the home tab. It is reset by the
     * delayed runnable.
     */
    public boolean exitRequested = false;

    /**
     * Incremented only by shouldShowAd and never reset in this class, so the schedule runs once
     * per activity instance.
     */
    public int adCounter = 0;

    /**
     * Single callback run when an interstitial is closed. setAdListener replaces it, and it may be
     * null.
     */
    public OnAdDismissListener adListener;
    public View layoutTabContainer;
    public View dividerTop;
    public View dividerBottom;

    @Override
    public void onBackPressed() {
        // On home, every press first calls onReselected on the home fragment, then applies the
        // double-press rule. Example: a press at 0 s shows the toast and arms exitRequested. A
        // press at 1.5 s releases all videos and finishes. A press at 2.5 s finds the flag cleared
        // and starts over.
        if (homeTag.equals(currentTab)) {
            homeFragment.onReselected();
            if (exitRequested) {
                if (exitToast != null) {
                    exitToast.cancel();
                }
                JZVideoPlayer.releaseAllVideos();
                finish();
            } else {
                exitRequested = true;
                exitToast = Toast.makeText(this, "Tap again to exit", Toast.LENGTH_SHORT);
                exitToast.setGravity(Gravity.CENTER, 0, 0);
                exitToast.show();
                // A Handler created here binds to the main looper, so the reset runs on the UI
                // thread, the same thread that reads the flag in onBackPressed.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitRequested = false;
                    }
                }, 2000);
            }
        } else {
            // Off home, back reuses the home tab's click path and super.onBackPressed is never
            // called, so the back stack entries added by switchFragment are not popped by this
            // key.
            layoutTabHome.performClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sure_main);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            getContext();
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // receiver outlives the activity.
        registerReceiver(tabReceiver, new IntentFilter(IntentActions.ACTION_OPEN_HOME));
        layoutTabHome = findView(R.id.layoutTabHome);
        layoutTabPopular = findView(R.id.layoutTabPopular);
        layoutTabProfile = findView(R.id.layoutTabProfile);
        layoutTabFollow = findView(R.id.layoutTabFollow);
        layoutTabUpload = findView(R.id.layoutTabUpload);
        imgTabHome = (ImageView) findView(R.id.imgTabHome);
        imgTabPopular = (ImageView) findView(R.id.imgTabPopular);
        imgTabProfile = (ImageView) findView(R.id.imgTabProfile);
        imgTabFollow = (ImageView) findView(R.id.imgTabFollow);
        imgTabUpload = (ImageView) findView(R.id.imgTabUpload);
        txtTabHome = (TextView) findView(R.id.txtTabHome);
        txtTabSearch = (TextView) findView(R.id.txtTabSearch);
        txtTabProfile = (TextView) findView(R.id.txtTabProfile);
        txtTabFollow = (TextView) findView(R.id.txtTabFollow);
        layoutTabContainer = findView(R.id.layoutTabContainer);
        dividerTop = findView(R.id.dividerTop);
        dividerBottom = findView(R.id.dividerBottom);
        // One listener serves all five tabs and tells them apart by view id.
        layoutTabHome.setOnClickListener(tabClickListener);
        layoutTabPopular.setOnClickListener(tabClickListener);
        layoutTabProfile.setOnClickListener(tabClickListener);
        layoutTabFollow.setOnClickListener(tabClickListener);
        layoutTabUpload.setOnClickListener(tabClickListener);
        getContext();
        AppUtils.initialize(this);
        getContext();
        AppUtils.prepareMain(this);
        // Home receives an empty argument bundle through v1 before it is first shown.
        homeFragment = new HomeFragment();
        Bundle arguments = new Bundle();
        homeFragment.v1(arguments);
        exploreFragment = new ExploreFragment();
        profileFragment = new ProfileFragment();
        followFragment = new FollowFragment();
        // This must run before refreshTabs, because the styling reads the currentTab that
        // switchFragment sets. No fragment exists yet, so home takes the add branch.
        switchFragment(homeFragment, homeTag);
        refreshTabs(imgTabHome, txtTabHome);
        // Starts the first interstitial load. Later loads are triggered from onAdClosed or from
        // showInterstitialAd.
        loadInterstitialAd();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(tabReceiver);
        super.onDestroy();
        // Resets the shared AppUtils.counter after teardown, so a new instance of this screen
        // starts counting from zero.
        AppUtils.counter = 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 12401: storage permission requested before opening the video picker
        if (requestCode == 12401) {
            getContext();
            // Only a granted result opens the picker and returns. A denied result for 12401 falls
            // through like any other code.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openVideoPicker();
                return;
            }
        }
        // Results are forwarded only while home is selected. With another tab selected, this
        // activity drops them.
        if (homeTag.equals(currentTab)) {
            homeFragment.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Skips saving instance state.
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Shrinks the icon to 0.6 scale over 80 ms, then grows it back to 1.0 over 60 ms. The second
     * animation is started from the first one's end callback, so the two run strictly in sequence.
     */
    public final void animateTab(final ImageView icon, final TextView title, final boolean refresh) {
        icon.animate().setDuration(80).scaleX(0.6f).scaleY(0.6f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The restyle happens at the smallest point of the bounce. When refresh is false,
                // the icon bounces but the bar keeps its look; the login-gated tabs use this when
                // no user is logged in.
                if (refresh) {
                    refreshTabs(icon, title);
                }
                icon.animate().setDuration(60).scaleX(1.0f).scaleY(1.0f).
                        setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                icon.clearAnimation();
                            }
                        }).start();
            }
        }).start();
    }

    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getContext();
            // Runs on every tab click, including a reselected tab, a tap refused for lack of
            // login, and the simulated clicks from back and the broadcast.
            AppUtils.onTabClicked(Sure.this);
            if (v.getId() == layoutTabHome.getId()) {
                if (homeTag.equals(currentTab)) {
                    // Reselecting home does not switch; it only notifies the home fragment.
                    homeFragment.onReselected();
                } else {
                    switchFragment(homeFragment, homeTag);
                    animateTab(imgTabHome, txtTabHome, true);
                }
            } else if (v.getId() == layoutTabPopular.getId()) {
                if (exploreTag.equals(currentTab)) {
                    return;
                }
                switchFragment(exploreFragment, exploreTag);
                animateTab(imgTabPopular, txtTabSearch, true);
                // Moving to explore, follow or profile calls goOnPlayOnPause, as does opening the
                // picker. Switching to home does not.
                JZVideoPlayer.goOnPlayOnPause();
            } else if (v.getId() == layoutTabFollow.getId()) {
                if (followTag.equals(currentTab)) {
                    return;
                }
                getContext();
                // Without login, the follow tab only bounces; currentTab and the shown fragment
                // stay as they were. The profile branch below behaves the same way.
                if (AppUtils.isLoggedIn(Sure.this)) {
                    switchFragment(followFragment, followTag);
                    animateTab(imgTabFollow, txtTabFollow, true);
                    JZVideoPlayer.goOnPlayOnPause();
                } else {
                    animateTab(imgTabFollow, txtTabFollow, false);
                }
            } else if (v.getId() == layoutTabProfile.getId()) {
                if (profileTag.equals(currentTab)) {
                    return;
                }
                getContext();
                if (AppUtils.isLoggedIn(Sure.this)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_bottom_tab", true);
                    // The profile fragment's arguments are replaced on each successful switch,
                    // with from_bottom_tab set to true.
                    profileFragment.v1(bundle);
                    switchFragment(profileFragment, profileTag);
                    animateTab(imgTabProfile, txtTabProfile, true);
                    JZVideoPlayer.goOnPlayOnPause();
                } else {
                    animateTab(imgTabProfile, txtTabProfile, false);
                }
            } else if (v.getId() == layoutTabUpload.getId()) {
                getContext();
                // Upload never changes currentTab or the shown fragment. If checkStoragePermission
                // returns false, the picker opens later only if a granted result for code 12401
                // reaches onRequestPermissionsResult.
                if (AppUtils.isLoggedIn(Sure.this)) {
                    getContext();
                    if (AppUtils.checkStoragePermission(Sure.this, 12401)) {
                        openVideoPicker();
                    }
                }
            }
        }
    };

    /**
     * Opens UploadVideoActivity sliding up over this screen, which is left unchanged, and pauses
     * video through JZVideoPlayer.
     */
    public final void openVideoPicker() {
        getContext();
        startActivity(new Intent(Sure.this, UploadVideoActivity.class));
        overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
        JZVideoPlayer.goOnPlayOnPause();
    }

    public void switchFragment(Fragment targetFragment, String tag) {
        // currentTab is set before the transaction is built, so the onShown check below and any
        // later applyTabStyle call already see the new tab.
        currentTab = tag;
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment is added under its tag only the first time, with the others hidden. After
        // that, the fragment whose tag matches and every other fragment in the manager get
        // separate treatment.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            for (Fragment rcFragment : fragmentManager.getFragments()) {
                transaction.hide(rcFragment);
            }
            transaction.add(R.id.container, targetFragment, tag);
            // Each first-time add also pushes a back stack entry named by the tag.
            transaction.addToBackStack(tag);
            transaction.commit();
        } else {
            // Example: with home and explore already added, switching to home shows home, calls
            // onShown on it, and hides explore in the same transaction.
            for (Fragment rcFragment : fragmentManager.getFragments()) {
                if (rcFragment.getTag().equals(tag)) {
                    transaction.show(rcFragment);
                    // currentTab was set to tag at the top of the method, so this is true only
                    // when switching to home.
                    if (homeTag.equals(currentTab)) {
                        homeFragment.onShown();
                    }
                } else {
                    transaction.hide(rcFragment);
                }
            }
            // Per the fragment library, commitAllowingStateLoss applies even after state has been
            // saved, where commit would throw. The first-add branch uses plain commit.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The styling is driven entirely by currentTab through applyTabStyle, so callers must switch
     * fragments first.
     */
    public final void refreshTabs(ImageView tabIcon, TextView tabTitle) {
        applyTabStyle();
    }

    /**
     * Restyles the whole bar for the current tab. The selected tab gets a filled icon with its
     * colour filter cleared; the others get outline icons tinted grey. If currentTab matches no
     * tag, as before the first switch, nothing changes. dividerBottom is not touched here.
     */
    public final void applyTabStyle() {
        // Home uses a black bar and status bar, with white text for the selected tab and
        // white_dark for the rest.
        if (homeTag.equals(currentTab)) {
            getContext();
            layoutTabContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            dividerTop.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                getContext();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
            }

            imgTabHome.setImageResource(R.drawable.ic_tab_home_fill);
            imgTabHome.clearColorFilter();

            imgTabPopular.setImageResource(R.drawable.ic_tab_explor);
            getContext();
            imgTabPopular.setColorFilter(ContextCompat.getColor(this, R.color.white_dark));

            imgTabFollow.setImageResource(R.drawable.ic_tab_following);
            getContext();
            imgTabFollow.setColorFilter(ContextCompat.getColor(this, R.color.white_dark));

            imgTabProfile.setImageResource(R.drawable.ic_tab_profile);
            getContext();
            imgTabProfile.setColorFilter(ContextCompat.getColor(this, R.color.white_dark));

            // The upload icon is white only on the dark home bar. The three other branches use the
            // black one.
            imgTabUpload.setImageResource(R.drawable.ic_tab_upload_white);

            getContext();
            txtTabHome.setTextColor(ContextCompat.getColor(this, R.color.white));
            getContext();
            txtTabSearch.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            txtTabProfile.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            txtTabFollow.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
        } else if (exploreTag.equals(currentTab)) {
            getContext();
            layoutTabContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            dividerTop.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                getContext();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }

            imgTabPopular.setImageResource(R.drawable.ic_tab_explor_fill);
            imgTabPopular.clearColorFilter();

            imgTabHome.setImageResource(R.drawable.ic_tab_home);
            getContext();
            imgTabHome.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));

            imgTabFollow.setImageResource(R.drawable.ic_tab_following);
            getContext();
            imgTabFollow.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));

            imgTabProfile.setImageResource(R.drawable.ic_tab_profile);
            getContext();
            imgTabProfile.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));

            imgTabUpload.setImageResource(R.drawable.ic_tab_upload_black);

            getContext();
            txtTabHome.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            txtTabSearch.setTextColor(ContextCompat.getColor(this, R.color.black));
            getContext();
            txtTabProfile.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            txtTabFollow.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
        } else if (followTag.equals(currentTab)) {
            getContext();
            layoutTabContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            dividerTop.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                getContext();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }

            imgTabFollow.setImageResource(R.drawable.ic_tab_following_fill);
            imgTabFollow.clearColorFilter();

            imgTabHome.setImageResource(R.drawable.ic_tab_home);
            getContext();
            imgTabHome.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));

            imgTabPopular.setImageResource(R.drawable.ic_tab_explor);
            getContext();
            imgTabPopular.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));

            imgTabProfile.setImageResource(R.drawable.ic_tab_profile);
            getContext();
            imgTabProfile.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));

            imgTabUpload.setImageResource(R.drawable.ic_tab_upload_black);

            getContext();
            txtTabHome.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            txtTabSearch.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            txtTabFollow.setTextColor(ContextCompat.getColor(this, R.color.black));
            getContext();
            txtTabProfile.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
        } else if (profileTag.equals(currentTab)) {
            getContext();
            layoutTabContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            dividerTop.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                getContext();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }

            imgTabProfile.setImageResource(R.drawable.ic_tab_profile_fill);
            imgTabProfile.clearColorFilter();

            imgTabHome.setImageResource(R.drawable.ic_tab_home);
            getContext();
            imgTabHome.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));

            imgTabFollow.setImageResource(R.drawable.ic_tab_following);
            getContext();
            imgTabFollow.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));

            imgTabPopular.setImageResource(R.drawable.ic_tab_explor);
            getContext();
            imgTabPopular.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));

            imgTabUpload.setImageResource(R.drawable.ic_tab_upload_black);

            getContext();
            txtTabHome.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            txtTabSearch.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            txtTabFollow.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            txtTabProfile.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    public BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored while home is already selected. Otherwise it runs the same path as a user
            // tap on home, including onTabClicked and the bounce animation.
            if (homeTag.equals(currentTab)) {
                return;
            }
            layoutTabHome.performClick();
        }
    };

    // Interstitial ads

    // Counts calls and returns true on the counts at which an ad is due.
    public boolean shouldShowAd() {
        // The counter rises on every call. Example: calls 1 and 3 return false, calls 2 and 6
        // return true, and after call 19 every later call returns false.
        adCounter++;
        AdLog.log("myAds Sure", "ADS_COUNTER_DOWNLOAD : " + adCounter);
        return adCounter == 2 || adCounter == 6 || adCounter == 8 ||
                adCounter == 11 || adCounter == 15 || adCounter == 19;
    }

    /**
     * True only after a switch to home. It is false before onCreate's first switch, when
     * currentTab is null.
     */
    public boolean isHomeSelected() {
        return homeTag.equals(currentTab);
    }

    public final void loadInterstitialAd() {
        getContext();
        // Each call replaces interstitialAd with a new instance, and the listener below reloads
        // after onAdClosed.
        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from a string resource, and the request from
        // AppUtils.buildAdRequest.
        interstitialAd.setAdUnitId(getString(R.string.google_full_screen));
        interstitialAd.loadAd(AppUtils.buildAdRequest());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The callback runs before the reload, so while it executes, interstitialAd still
                // refers to the instance that was just closed.
                if (adListener != null) {
                    adListener.onDismiss();
                }
                loadInterstitialAd();
            }
        });
    }

    public boolean showInterstitialAd() {
        // With no instance yet, this starts a load and returns false so the caller can try again
        // later. True only means show() was called on an existing instance.
        if (interstitialAd == null) {
            loadInterstitialAd();
            return false;
        }
        interstitialAd.show();
        return true;
    }

    /**
     * Implemented by callers that need to know when an interstitial was closed, for example to
     * continue an action it interrupted.
     */
    public interface OnAdDismissListener {
        public void onDismiss();
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void setAdListener(OnAdDismissListener adListener) {
        this.adListener = adListener;
    }

}
