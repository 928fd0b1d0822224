/*
 * Shows a profile screen with a header (name, avatar, follower, following and video counts, and a
 * follow or edit button) above a pager of one or two video tabs. onCreateView reads the arguments
 * and views, then calls bindUser. bindUser decides whether this is the own profile (no user
 * argument, or one matching the current user) or another user's, wires the buttons, and then calls
 * loadFollowStatus, setupTabs and collapseHeader in that order. Network calls go through ApiClient
 * with text handlers that parse JSON and update views. updateHeaderScroll turns header scrolling
 * on or off depending on whether the selected tab's list fits on screen.
 */
package fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belrerix.core.AllUserProfileActivity;
import com.belrerix.core.EditUserActivity;
import com.belrerix.core.SettingActivity;
import com.funny.snack.trending.video.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.Subscribe;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import adapter.FollowUserAdapter;
import app.fragment.BaseFragment;
import app.fragment.ProfileTabFragment;
import adapter.ItemClickListenerHolder;

import com.loopj.android.http.TextHttpResponseHandler;

import util.AdLog;
import util.ApiClient;
import util.AppUtils;
import util.EventBusHelper;
import util.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import pojo.UserModel;

public class ProfileFragment extends BaseFragment {

    public View followingLayout, followersLayout;
    public TextView videoCountText, followersCountText, followingCountText;
    public TextView nameText, followButton;
    public ImageView avatarImage, settingsOrBackButton, reportButton;
    public FrameLayout collapsingLayout;
    public AppBarLayout appBarLayout;
    /**
     * user is the profile being shown, and null means the current user's own profile. currentUser
     * comes from AppUtils.getCurrentUser and is dereferenced by bindUser and by every request, so
     * it must be non-null.
     */
    public UserModel user, currentUser;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * fromBottomTab comes from the from_bottom_tab argument and chooses the settings button over
     * the back arrow. isOwnProfile starts false and is set true only in bindUser; nothing in this
     * class sets it back.
     */
    public boolean fromBottomTab = false, isOwnProfile = false;
    /**
     * Filled by the ProfilePagerAdapter constructor, which adds two fragments each time it is
     * built. getItem and the page listener read it by page index.
     */
    public ArrayList<ProfileTabFragment> tabFragments = new ArrayList<>();
    public ProfilePagerAdapter pagerAdapter;
    /**
     * Last followers count parsed by loadFollowStatus, reset to 0 at the start of each load.
     */
    public int followersCount = 0;
    public View tabDivider;
    /**
     * State of the most recently opened follow-list dialog. The item click listener reads
     * followList by position and dismisses followDialog.
     */
    public ArrayList<UserModel> followList;
    public FollowUserAdapter followAdapter;
    public AlertDialog followDialog;
    public RecyclerView followRecyclerView;
    public ProgressBar progressBar;
    public TextView noResultText;

    /**
     * Tints the icon of the tab at tabPos with the active colour and every other tab icon gray.
     */
    public final void highlightTab(int tabPos) {

        // Tabs are hidden when there is only one page, and then no custom views were attached, so
        // the lookups below would find nothing.
        if (tabLayout.getVisibility() == View.GONE) return;

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Relies on setupTabs having given each tab a custom view that contains imgView.
            ImageView imgView = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.imgView);
            if (i == tabPos) {
                imgView.setColorFilter(ContextCompat.getColor(s(), R.color.icon_color));
            } else {
                imgView.setColorFilter(ContextCompat.getColor(s(), R.color.tab_unselected_gray));
            }
        }
    }

    /**
     * Fills the header for either the own profile or another user's profile and wires its buttons.
     * It then starts the status request, builds the tabs and fixes the header. It must run after
     * onCreateView has found all views and set user and currentUser.
     */
    public final void bindUser() {

        followButton.setOnClickListener(null);
        // Counts show a dash until the loadFollowStatus response replaces them.
        followingCountText.setText("-");
        followersCountText.setText("-");
        videoCountText.setText("-");

        // a profile passed in for the current user is shown as the own profile
        if (user != null && user.id == currentUser.id) {
            // Clearing user sends every later check down the own-profile path. For example,
            // user.id 42 with currentUser.id 42 behaves exactly like having no user argument.
            user = null;
        }

        // From the bottom tab, reporting is hidden and the button opens settings. Otherwise the
        // button shows a back arrow whose tap calls finish().
        if (fromBottomTab) {
            reportButton.setVisibility(View.GONE);
            settingsOrBackButton.setImageResource(R.drawable.ic_settings);
            settingsOrBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    F1(new Intent(l(), SettingActivity.class));
                }
            });
        } else {
            settingsOrBackButton.setImageResource(R.drawable.ic_back_arrow);
            settingsOrBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    l().finish();
                }
            });

            // Reporting is offered only for another user's profile, because showReportDialog and
            // sendReport read user.id.
            if (user == null) {
                reportButton.setVisibility(View.GONE);
            } else {
                reportButton.setVisibility(View.VISIBLE);
            }

            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReportDialog();
                }
            });

        }

        // isOwnProfile must be set here before loadFollowStatus and setupTabs run, because both
        // read it.
        if (user == null) {
            isOwnProfile = true;
            followButton.setText("Edit Profile");
            nameText.setText(String.valueOf(currentUser.name));
            Picasso.with(l())
                    .load(String.valueOf(currentUser.getAvatarUrl()))
                    .placeholder(R.drawable.ic_avatar_details_screen)
                    .centerCrop()
                    .fit()
                    .into(avatarImage);

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    F1(new Intent(l(), EditUserActivity.class));
                }
            });

        } else {
            nameText.setText(String.valueOf(user.name));
            Picasso.with(l())
                    .load(String.valueOf(user.getAvatarUrl()))
                    .placeholder(R.drawable.ic_avatar_details_screen)
                    .centerCrop()
                    .fit()
                    .into(avatarImage);

            // toggleFollow reads user.id, which is non-null in this branch.
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFollow();
                }
            });
        }

        loadFollowStatus();

        setupTabs();

        // The header starts fixed. Page changes later re-evaluate it through updateHeaderScroll.
        collapseHeader();


        followersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the shown profile's followers, falling back to the current user's id on
                // the own profile.
                int userId = user != null ? user.id : currentUser.id;
                showFollowList(true, userId);
            }
        });

        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int userId = user != null ? user.id : currentUser.id;
                showFollowList(false, userId);
            }
        });

    }

    /**
     * Builds the pager adapter, shows tabs only when there is more than one page, and re-checks
     * header scrolling on each page change.
     */
    public final void setupTabs() {

        // The own profile gets two pages, user videos and liked videos; any other profile gets
        // one. tabIcons has two entries, which bounds the count.
        pagerAdapter = new ProfilePagerAdapter(r(), isOwnProfile ? 2 : 1);

        viewPager.setAdapter(pagerAdapter);

        // if it is own profile, show tab
        if (pagerAdapter.getCount() > 1) {
            // setupWithViewPager creates the tabs from the adapter, so custom views can only be
            // attached after it.
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
            }

            // Page 0 is selected first, so it is highlighted to match.
            highlightTab(0);

        } else {
            // else hide tab
            tabLayout.setVisibility(View.GONE);
            tabDivider.setVisibility(View.GONE);
        }


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int b) {
                highlightTab(b);
                // setExpanded(true, false) snaps the header open without animation. Posting defers
                // the fit check until after layout, so the recycler view reports current visible
                // positions.
                appBarLayout.setExpanded(true, false);

                appBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        updateHeaderScroll(tabFragments.get(b).getRecyclerView());
                    }
                });


            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Requests the follow state and the follower, following and video counts for the shown
     * profile, and writes each returned entry into the header.
     */
    public final void loadFollowStatus() {

        followersCount = 0;

        // if profile is not for current user
        if (!isOwnProfile) {
            // For another user, the button stays disabled with Loading text until a follow entry
            // arrives in the response.
            followButton.setText("Loading");
            followButton.setEnabled(false);
        }

        // also returns the followings, followers and video counts
        ApiClient.get(ApiClient.getFollowStatusUrl(isOwnProfile ? currentUser.id : user.id, currentUser.id), null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse,
                                  Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    AdLog.log("MyFollowUserStatus", response.trim());
                    JSONObject object = new JSONObject(response.trim());
                    // Expected shape: an object whose values array holds entries with name and
                    // value fields, for example name followers with value 1200. Entries with other
                    // names are ignored.
                    JSONArray array = object.getJSONArray("values");

                    for (int i = 0; i < array.length(); i++) {
                        object = array.getJSONObject(i);

                        String key = object.getString("name");

                        // if follow key
                        if ("follow".equals(key)) {
                            // The own profile keeps its Edit Profile text and listener, so the
                            // follow entry is skipped.
                            if (isOwnProfile) {
                                continue;
                            }
                            // This is the only place the button is re-enabled. A failed request or
                            // a missing follow entry leaves it disabled with Loading text.
                            followButton.setEnabled(true);
                            // if already follow
                            if (object.getBoolean("value")) {
                                followButton.setText("Unfollow");
                            } else {//if not follow
                                followButton.setText("Follow");
                            }

                        } else if (key.equals("followers")) {
                            followersCount = object.getInt("value");
                            followersCountText.setText(AppUtils.formatCount(followersCount));
                        } else if (key.equals("followings")) {
                            followingCountText.setText(AppUtils.formatCount(object.getInt("value")));
                        } else if (key.equals("status")) {
                            // The status entry holds the video count.
                            videoCountText.setText(AppUtils.formatCount(object.getInt("value")));
                        }
                    }

                } catch (Exception e) {
                    // A parse error ends the loop. Values already written stay, and the rest keep
                    // their dashes.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Disables the button, sends the follow toggle for user with the current user's id and token,
     * then refreshes the state. It needs a non-null user, which bindUser guarantees when wiring
     * this.
     */
    public final void toggleFollow() {
        followButton.setEnabled(false);
        followButton.setText("Loading");

        ApiClient.get(ApiClient.getFollowToggleUrl(user.id, currentUser.id, currentUser.token), null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse,
                                  Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the button text and counts always come from a
                // fresh status response rather than from this call's result.
                loadFollowStatus();
            }

            // The response body is not read; loadFollowStatus in onFinish reports the outcome.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

            }
        });
    }

    /*
    PROFILE FRAGMENT PAGER ADAPTER
     */
    public class ProfilePagerAdapter extends FragmentPagerAdapter {

        /**
         * Icons by page index: 0 is user videos, 1 is liked videos. getTabView indexes this array,
         * so only positions 0 and 1 are valid.
         */
        public int[] tabIcons = {
                R.drawable.ic_profile_tab_user_video,
                R.drawable.ic_profile_tab_liked_video
        };

        public int tabCount;

        /**
         * Creates both tab fragments even when tabCount is 1, so tabFragments.get(0) and get(1)
         * both exist.
         */
        public ProfilePagerAdapter(FragmentManager fragmentManager, int tabCount) {
            super(fragmentManager);
            this.tabCount = tabCount;
            ProfileTabFragment tab1 = new ProfileTabFragment();
            ProfileTabFragment tab2 = new ProfileTabFragment();
            tabFragments.add(tab1);
            tabFragments.add(tab2);

        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Fragment getItem(final int position) {

            // Returns the prebuilt fragment for this index and sets its arguments on each call.
            Fragment tab = tabFragments.get(position);

            // Page 0 shows videos: from_tab 3 for the own profile, or 4 plus the user model for
            // another user. Page 1 uses from_tab 5 and no user, and it only exists on the own
            // profile.
            if (position == 0) {
                Bundle extra = new Bundle();

                if (isOwnProfile) {
                    extra.putInt("from_tab", 3);
                } else {
                    extra.putInt("from_tab", 4);
                    extra.putSerializable("user_model", user);
                }

                extra.putBoolean("load_before_visibility_hind", true);

                tab.setArguments(extra);

            } else {
                Bundle extra = new Bundle();
                extra.putInt("from_tab", 5);
                tab.setArguments(extra);
            }
            return tab;
        }


        /**
         * Inflates a tab view whose single image shows the icon for this position.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(ProfileFragment.this.s()).inflate(R.layout.custom_tab_profile, null);
            ImageView imageView = v.findViewById(R.id.imgView);
            imageView.setImageResource(tabIcons[position]);
            return v;
        }
    }


    /**
     * Opens a dialog listing followers (isFollowers true) or followings of userId. Tapping a row
     * closes it and opens that user's profile.
     */
    public final void showFollowList(final boolean isFollowers, int userId) {

        final AlertDialog dialog = new AlertDialog.Builder(l()).create();
        // Kept in a field so the item click listener can dismiss the dialog that is currently
        // showing.
        followDialog = dialog;

        if (isFollowers) {
            dialog.setTitle("Followers");
        } else {
            dialog.setTitle("Following");
        }

        View view = A().inflate(R.layout.dialog_followers_following_list, null);
        dialog.setView(view);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // The dialog is shown before its views are looked up. The list fills in when the request
        // finishes, with the progress bar visible until then.
        dialog.show();


        followRecyclerView = view.findViewById(R.id.recyclerViewFollowersFollowingList);
        progressBar = view.findViewById(R.id.progressBarFollowersFollowingList);
        noResultText = view.findViewById(R.id.txtNoResultFollowersFollowingList);

        noResultText.setVisibility(View.GONE);

        followRecyclerView.setLayoutManager(new LinearLayoutManager(l()));

        followList = new ArrayList<>();
        followAdapter = new FollowUserAdapter(l(), followList);
        followRecyclerView.setAdapter(followAdapter);


        followAdapter.setItemClickListener(new ItemClickListenerHolder.ItemClickListener() {
            @Override
            public void onItemClick(final int pos, View v) {

                // Closes the list before opening the selected profile.
                if (followDialog != null && followDialog.isShowing()) {
                    followDialog.dismiss();
                }

                UserModel userModel = followList.get(pos);

                Intent extra = new Intent(l(), AllUserProfileActivity.class);
                extra.putExtra("user_model", userModel);
                F1(extra);

            }
        });

        ApiClient.get(isFollowers ? ApiClient.getFollowersUrl(userId) : ApiClient.getFollowingsUrl(userId), null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse,
                                  Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                try {
                    AdLog.log("MyFollowers", response);
                    JSONArray array = new JSONArray(response);

                    // parseUsers receives followList, the same list the adapter was built with.
                    // onFinish then notifies the adapter.
                    JsonParser.parseUsers(array, followList);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or failure, so a failed request also ends with the
                // empty message.
                progressBar.setVisibility(View.GONE);

                followAdapter.notifyDataSetChanged();

                if (followList.isEmpty()) {
                    noResultText.setVisibility(View.VISIBLE);

                    if (isFollowers) {
                        noResultText.setText("No fans yet");
                    } else {
                        noResultText.setText("Not following anyone");
                    }
                }
            }
        });
    }

    /**
     * True when page 1 is showing, which is the from_tab 5 page with the liked-video icon and
     * exists only on the own profile.
     */
    public boolean isLikedTabSelected() {
        return viewPager.getCurrentItem() == 1;
    }

    /**
     * Builds a report dialog with three reason radio buttons, an email field and an optional
     * message. It validates these on submit and passes the composed text to sendReport.
     */
    public final void showReportDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(l());
        builder.title("Report User");
        builder.customView(R.layout.dialog_report_user, true);
        // autoDismiss false keeps the dialog open while validation errors are shown. The positive
        // callback dismisses it only after every check passes.
        builder.autoDismiss(false);
        builder.positiveText("submit");
        builder.negativeText("cancel");

        final MaterialDialog dialog = builder.build();

        final View view = dialog.getCustomView();
        final RadioGroup radioGroup = view.findViewById(R.id.radioGroupReport);
        final EditText messageEditText = view.findViewById(R.id.edtMessageReport);
        final EditText emailEditText = view.findViewById(R.id.edtEmailReport);
        messageEditText.setVisibility(View.GONE);

        String[] typeArray = {"Fraud or spam", "Sexually explicit", "Something else"};

        try {
            // Radio ids are 1 to 3 in typeArray order, so id 3 is Something else, which the change
            // listener uses to show the message field.
            for (int i = 0; i < 3; i++) {
                RadioButton radioButton = new RadioButton(l());
                radioButton.setId((i + 1));
                radioButton.setText(typeArray[i]);

                radioGroup.addView(radioButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == 3) {
                    messageEditText.setVisibility(View.VISIBLE);
                } else {
                    messageEditText.setVisibility(View.GONE);
                }
            }
        });


        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                // getCheckedRadioButtonId returns -1 when nothing is checked. The first check
                // catches that before selectedRadioButton is used.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                RadioButton selectedRadioButton = radioGroup.findViewById(selectedId);

                String messageString = messageEditText.getText().toString().trim();
                String emailString = emailEditText.getText().toString().trim();

                // Checks run in order: a reason, a non-empty email, a valid email, then a message
                // only if the field is visible. The first failure focuses its field and stops.
                if (selectedId == -1) {
                    AppUtils.showToast(l(), "Please select any report type");
                } else if (TextUtils.isEmpty(emailString)) {
                    emailEditText.requestFocus();
                    emailEditText.setError("Required");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
                    emailEditText.requestFocus();
                    emailEditText.setError("Enter valid email");
                } else if (messageEditText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(messageString)) {
                    messageEditText.requestFocus();
                    messageEditText.setError("Required");
                } else {
                    dialog.dismiss();


                    String reportType = selectedRadioButton.getText().toString();
                    // For example, user 42 with Fraud or spam gives "USER_ID: 42 ====
                    // (REPORT_TYPE: Fraud or spam) ==== " followed by the trimmed message. The
                    // message is read even when the field is hidden.
                    String msg = "USER_ID: " + user.id + " ==== (REPORT_TYPE: " + reportType + ") ==== " + messageString;

                    AdLog.log("MYREPORT", msg);

                    sendReport(emailString, msg);
                }

            }
        });


        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.cancel();
            }
        });

    }

    /**
     * Posts the report as email, name and message form fields and shows a toast with the outcome.
     * It reads user.id, so it is only reached for another user's profile.
     */
    public final void sendReport(String email, String report) {
        AppUtils.showToast(l(), "Submitting report");

        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("name", "USER_ID = " + user.id);
        params.put("message", report);

        AdLog.log("myParams", params.toString());

        ApiClient.post(ApiClient.getReportUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse,
                                  Throwable throwable) {
                throwable.printStackTrace();
                AppUtils.showToast(l(), "Failed to submit report");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    AdLog.log("myRes", response);

                    JSONObject object = new JSONObject(response);
                    String codeString = object.getString("code");


                    // Success is judged by the code field in the body, compared as the string 200,
                    // not by the HTTP status.
                    if (codeString.equals("200")) {
                        AppUtils.showToast(l(), "Report submitted successfully");
                    } else {
                        AppUtils.showToast(l(), "Failed to submit report");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(l(), "Failed to submit report");
                }
            }
        });
    }

    /**
     * Clears the scroll flags and removes the app bar behaviour so the header stays fixed while
     * the list scrolls.
     */
    public final void collapseHeader() {
        AppBarLayout.LayoutParams collapParams = (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();
        collapParams.setScrollFlags(0);
        collapsingLayout.setLayoutParams(collapParams);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.setBehavior(null);
        appBarLayout.setLayoutParams(params);
    }

    /**
     * Reverses collapseHeader: scroll plus exit-until-collapsed flags and a fresh
     * AppBarLayout.Behavior let the header scroll away.
     */
    public final void expandHeader() {
        AppBarLayout.LayoutParams collapParams = (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();
        collapParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        collapsingLayout.setLayoutParams(collapParams);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.setLayoutParams(params);
    }

    /**
     * Receives user update events. Only on the own profile does it replace currentUser and reload
     * the name and avatar; other profiles ignore the event.
     */
    @Subscribe
    public void isDataSetChanged(EventBusHelper.UserUpdatedEvent event) {

        if (event.user != null) {
            if (currentUser != null && isOwnProfile) {
                currentUser = event.user; // always non null

                nameText.setText(String.valueOf(currentUser.name));
                Picasso.with(l())
                        .load(String.valueOf(currentUser.getAvatarUrl()))
                        .placeholder(R.drawable.ic_avatar_details_screen)
                        .centerCrop()
                        .fit()
                        .into(avatarImage);
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_profile, container, false);

        // Unregistered in onDestroyView, so every register here has to be paired with that call running.
        EventBusHelper.register(this);

        // Without these values, user stays null and fromBottomTab false, giving the own profile
        // with a back arrow.
        if (q() != null) {
            user = (UserModel) q().getSerializable("user_model");
            fromBottomTab = q().getBoolean("from_bottom_tab");
        }

        currentUser = AppUtils.getCurrentUser();

        // find view by id
        viewPager = view.findViewById(R.id.pagerProfile);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        collapsingLayout = view.findViewById(R.id.layoutCollapsing);
        tabLayout = view.findViewById(R.id.tabLayoutProfile);
        tabDivider = view.findViewById(R.id.viewDividerTabLayoutProfile);
        settingsOrBackButton = view.findViewById(R.id.imgSettingPlusBack);
        reportButton = view.findViewById(R.id.imgReportUserProfile);
        avatarImage = view.findViewById(R.id.imgUserProfile);
        nameText = view.findViewById(R.id.txtNameUserProfile);
        followingCountText = view.findViewById(R.id.txtFollowingCount);
        followersCountText = view.findViewById(R.id.txtFollowersCount);
        videoCountText = view.findViewById(R.id.txtVideoCount);
        followButton = view.findViewById(R.id.txtBtnFollowUnFollowEditProfile);
        followersLayout = view.findViewById(R.id.layoutFollowers);
        followingLayout = view.findViewById(R.id.layoutFollowing);

        view.findViewById(R.id.imgRateAppProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.rateApp(l());
            }
        });

        view.findViewById(R.id.imgShareAppProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareApp(l());
            }
        });

        // bindUser needs every view found above and both user fields, so it runs last.
        bindUser();

        return view;
    }

    /**
     * Fixes the header when the list's last item is already fully visible, and lets it scroll away
     * otherwise.
     */
    public void updateHeaderScroll(RecyclerView recyclerView) {
        // A list with no adapter yet is left alone and the header keeps its current mode.
        if (recyclerView.getAdapter() == null) return;

        int itemCount = recyclerView.getAdapter().getItemCount();
        // The cast requires each tab's list to use a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        // With 6 items and position 5 fully visible, everything fits and the header is fixed. With
        // 0 items, NO_POSITION (-1) equals itemCount - 1, so an empty list also fixes the header.
        if (layoutManager.findLastCompletelyVisibleItemPosition() >= itemCount - 1) {
            collapseHeader();
        } else {
            expandHeader();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs the register in onCreateView, so a recreated view does not register twice.
        EventBusHelper.unregister(this);
    }
}
