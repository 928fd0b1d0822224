/*
 * Runs FollowFragment inside a bare Robolectric activity against the TestServer rule's backend,
 * checking both its follower list and the grid fragment it hosts. show() attaches the one shared
 * fragment instance with commitNow, so its views exist as soon as the call returns. Loading
 * finishes after that, which is why each count is polled with TestServer.waitUntil instead of
 * being read straight away.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrerix.core.BaseAct;
import com.funny.snack.trending.video.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testutil.TestServer;

@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest {
    @Rule
    public TestServer server = new TestServer();
    final FollowFragment fragment = new FollowFragment();

    void show() {
        Robolectric.buildActivity(BaseAct.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void listsTheFollowersAndHoldsTheFollowedUsersVideos() {
        TestServer.signIn(1, "Alice");
        show();
        // The followers arrive after show() has returned, so the size is polled rather than
        // asserted at once.
        TestServer.waitUntil(() -> fragment.followers.size() == 3);
        assertEquals("Bob", fragment.followers.get(0).name);
        assertEquals(3, fragment.recyclerView.getAdapter().getItemCount());
        // r() is used as the fragment manager holding the grid under containerFollow; the grid
        // loads separately from the follower list, hence its own wait.
        ProfileTabFragment grid = (ProfileTabFragment) fragment.r().findFragmentById(R.id.containerFollow);
        TestServer.waitUntil(() -> grid.videos.size() == 2);
        assertEquals(5, grid.videos.get(0).id);
        assertEquals(2, grid.videos.get(1).id);
    }

    @Test
    public void signedOutListsNothingAndAsksNothing() {
        // With no signIn call there is no user, so the adapter stays empty and no dialog is
        // raised.
        show();
        assertEquals(0, fragment.recyclerView.getAdapter().getItemCount());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
