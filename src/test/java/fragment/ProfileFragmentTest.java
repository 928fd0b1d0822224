/*
 * Robolectric tests of ProfileFragment against the TestServer rule, which starts a fresh seeded
 * server for each test. Each test signs in a seed user, then calls show(). With id 0, show() adds
 * the fragment itself to a BaseAct as the signed-in user's own profile. With any other id, it
 * starts AllUserProfileActivity with a UserModel extra and takes that activity's first fragment.
 * show() then polls until the profile data has arrived. Clicks are checked through the next
 * started intent via clickOpens, and server-side effects by reading server paths directly.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belrerix.core.AllUserProfileActivity;
import com.belrerix.core.BaseAct;
import com.belrerix.core.EditUserActivity;
import com.belrerix.core.SettingActivity;
import com.funny.snack.trending.video.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pojo.UserModel;
import testutil.TestServer;
import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    @Rule
    public TestServer server = new TestServer();
    /**
     * Set by show(); clickOpens reads started activities from it, so show() must run first in
     * every test.
     */
    Activity host;
    ProfileFragment profile;

    /**
     * id 0 means the own profile, and name is ignored in that case; any other id builds the viewed
     * user from id and name.
     */
    void show(int id, String name) {
        if (id == 0) {
            host = Robolectric.buildActivity(BaseAct.class).setup().get();
            profile = new ProfileFragment();
            Bundle args = new Bundle();
            args.putBoolean("from_bottom_tab", true);
            profile.setArguments(args);
            ((BaseAct) host).getSupportFragmentManager().beginTransaction().add(android.R.id.content, profile).commitNow();
        } else {
            UserModel user = new UserModel();
            user.id = id;
            user.name = name;
            Intent intent = new Intent().putExtra("user_model", user);
            host = Robolectric.buildActivity(AllUserProfileActivity.class, intent).setup().get();
            // Expects the activity's setup to have added the profile as its first fragment; any
            // other first fragment fails this cast.
            profile = (ProfileFragment) ((BaseAct) host).getSupportFragmentManager().getFragments().get(0);
        }
        // The video count shows "-" until the profile request has been answered; if it never
        // changes, the wait ends quietly and the asserts report the mismatch.
        TestServer.waitUntil(() -> !profile.videoCountText.getText().toString().equals("-"));
    }

    String clickOpens(View view) {
        view.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // An explicit intent yields its class name and an implicit one (rate, share) its action,
        // so one helper covers both. getNextStartedActivity consumes the intent, so each click is
        // read once; if nothing was started, the intent is null and this throws.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void ownProfileShowsCountsAndOpensEditSettingsRateAndShare() {
        TestServer.signIn(1, "Alice");
        show(0, null);
        assertEquals("Alice", profile.nameText.getText().toString());
        // These counts come from the server's seed for Alice: three followers, one followed user
        // and three videos.
        assertEquals("3", profile.followersCountText.getText().toString());
        assertEquals("1", profile.followingCountText.getText().toString());
        assertEquals("3", profile.videoCountText.getText().toString());
        assertEquals(2, profile.tabLayout.getTabCount());
        assertEquals(View.GONE, profile.reportButton.getVisibility());
        assertEquals("Edit Profile", profile.followButton.getText().toString());
        assertEquals(EditUserActivity.class.getName(), clickOpens(profile.followButton));
        assertEquals(SettingActivity.class.getName(), clickOpens(profile.settingsOrBackButton));
        // Rate opens a view intent and share wraps its intent in a chooser, so only their actions
        // can be compared.
        assertEquals(Intent.ACTION_VIEW, clickOpens(profile.getView().findViewById(R.id.imgRateAppProfile)));
        assertEquals(Intent.ACTION_CHOOSER, clickOpens(profile.getView().findViewById(R.id.imgShareAppProfile)));
    }

    @Test
    public void otherProfileTogglesFollowOnTheServerAndBackFinishes() throws Exception {
        TestServer.signIn(3, "Carol");
        // Carol views Dave, who starts unfollowed and with no followers, so one click must give
        // "Unfollow" and a count of 1.
        show(4, "Dave");
        assertEquals("Follow", profile.followButton.getText().toString());
        profile.followButton.performClick();
        TestServer.waitUntil(() -> profile.followButton.getText().toString().equals("Unfollow"));
        assertEquals("1", profile.followersCountText.getText().toString());
        // Reads the follow state straight from the server, proving the click was stored and not
        // only shown.
        assertTrue(server.read("follow_status?user_id=4&current_user_id=3").contains("\"value\": true"));
        profile.settingsOrBackButton.performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void followListsShowTheServersUsersAndOpenTheirProfile() {
        TestServer.signIn(3, "Carol");
        show(0, null);
        profile.followersLayout.performClick();
        // Carol has no followers in the seed, so the followers dialog ends by showing its empty
        // text.
        TestServer.waitUntil(() -> profile.noResultText.getVisibility() == View.VISIBLE);
        assertEquals("No fans yet", profile.noResultText.getText().toString());
        // Dismissed by hand so that the following list opens in a fresh dialog.
        profile.followDialog.dismiss();

        profile.followingLayout.performClick();
        // Carol follows two users; the row at position 1 is Bob, and clicking it opens his profile
        // and closes the dialog.
        TestServer.waitUntil(() -> profile.followList.size() == 2);
        profile.followRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AllUserProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Bob", ((UserModel) intent.getSerializableExtra("user_model")).name);
        assertFalse(profile.followDialog.isShowing());
    }

    @Test
    public void reportDialogChecksInOrderThenReportsTheUser() throws Exception {
        TestServer.signIn(1, "Alice");
        show(2, "Bob");
        profile.reportButton.performClick();
        // The report dialog is the latest dialog shown; its custom view holds the type group and
        // the two text fields.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View submit = dialog.getActionButton(DialogAction.POSITIVE);
        RadioGroup types = dialog.getCustomView().findViewById(R.id.radioGroupReport);
        EditText email = dialog.getCustomView().findViewById(R.id.edtEmailReport);
        EditText message = dialog.getCustomView().findViewById(R.id.edtMessageReport);
        // Each submit stops at the first failing check, in this order: type chosen, email present,
        // email well formed, message present.
        submit.performClick();
        assertEquals("Please select any report type", ShadowToast.getTextOfLatestToast());
        // RadioGroup.check takes a view id, not an index.
        types.check(1);
        submit.performClick();
        assertEquals("Required", email.getError());
        email.setText("me@bad");
        submit.performClick();
        assertEquals("Enter valid email", email.getError());
        email.setText("me@example.com");
        // With type 3, which the report line below records as "Something else", an empty message
        // is refused.
        types.check(3);
        submit.performClick();
        assertEquals("Required", message.getError());
        message.setText("rude");
        submit.performClick();
        // A passing submit closes the dialog before the server answers; the success toast only
        // comes afterwards, hence the wait.
        assertFalse(dialog.isShowing());
        TestServer.waitUntil(() -> "Report submitted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Bob is user 2; the server stores the report as one line joining the user id, the type
        // label and the message.
        assertTrue(server.read("reports").contains("USER_ID: 2 ==== (REPORT_TYPE: Something else) ==== rude"));
    }

    @Test
    public void editingTheNameUpdatesTheOwnProfileHeader() {
        TestServer.signIn(1, "Alice");
        show(0, null);
        // Built while the profile is still shown, so the profile header can be checked for the
        // change afterwards; the field starts with the signed-in user's name.
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        assertEquals("Alice", edit.nameEditText.getText().toString());
        edit.nameEditText.setText("Alicia");
        edit.findViewById(R.id.btnSave).performClick();
        // Saving goes through the server, and the activity finishes once the server has answered.
        TestServer.waitUntil(edit::isFinishing);
        // Both the visible header and the stored current user must carry the new name.
        assertEquals("Alicia", profile.nameText.getText().toString());
        assertEquals("Alicia", AppUtils.getCurrentUser().name);
    }
}
