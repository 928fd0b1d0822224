/*
 * Runs ExploreFragment inside a bare BaseAct against the TestServer rule. The first test loads
 * four tags and three categories, and checks that a tag row starts a list with from_tab 8 and a
 * category row one with from_tab 7. The second test points the prefs at a missing path to force
 * the error layout, then retries against the right base. The third drives the search box through
 * empty text, a hashtag and clear, then opens the tag list that search started. Loads are
 * asynchronous, so each test waits with TestServer.waitUntil on a view or list state.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.BaseAct;
import com.belrerix.core.VideoListByTagsAndCat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.CustomApp;
import testutil.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {
    @Rule
    public TestServer server = new TestServer();
    /**
     * JUnit builds a new test instance for each method, so every test gets its own activity and
     * fragment.
     */
    final BaseAct activity = Robolectric.buildActivity(BaseAct.class).setup().get();
    final ExploreFragment fragment = new ExploreFragment();

    void show() {
        // commitNow attaches the fragment at once, so its views exist when the test goes on.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    Intent clickRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Takes the next intent the activity started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadsTagsAndCategoriesWhoseRowsOpenTheirLists() {
        show();
        // The progress bar going away marks the end of the load.
        TestServer.waitUntil(() -> fragment.progressBar.getVisibility() == View.GONE);
        assertEquals(4, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals(3, fragment.categoryRecyclerView.getAdapter().getItemCount());
        Intent intent = clickRow(fragment.recyclerView, 0);
        assertEquals(8, intent.getIntExtra("from_tab", 0));
        // Tag rows pass the tag under extra_tag_to_search; the second category row passes id 2
        // under extra_category_id.
        assertEquals("music", intent.getStringExtra("extra_tag_to_search"));
        intent = clickRow(fragment.categoryRecyclerView, 1);
        assertEquals(7, intent.getIntExtra("from_tab", 0));
        assertEquals(2, intent.getIntExtra("extra_category_id", 0));
    }

    @Test
    public void failedLoadShowsTheErrorAndRetryLoadsAgain() {
        // The prefs now point at a path the server lacks, so the explore request fails.
        CustomApp.getInstance().getPrefs().setServerUrl(server.url + "missing/");
        show();
        TestServer.waitUntil(() -> fragment.errorLayout.getVisibility() == View.VISIBLE);
        // The failed load appended no tags.
        assertTrue(fragment.tagList.isEmpty());
        CustomApp.getInstance().getPrefs().setServerUrl(server.url);
        // getBaseUrl reads the prefs on every call, so the retry goes to the restored address.
        fragment.errorLayout.retryButton.performClick();
        TestServer.waitUntil(() -> fragment.categoryList.size() == 3);
        // Four tags, the same as a first load: the retry filled the lists once.
        assertEquals(4, fragment.tagList.size());
        assertEquals(View.GONE, fragment.errorLayout.getVisibility());
    }

    @Test
    public void searchRefusesEmptyTextOpensTheTagsListAndClears() {
        show();
        // The clear button stays hidden while the box is empty.
        assertEquals(View.GONE, fragment.clearSearchView.getVisibility());
        fragment.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Enter text to search", ShadowToast.getTextOfLatestToast());
        // Empty text shows a toast and starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        fragment.searchEditText.setText("#Funny");
        // Typing text brings up the clear button.
        assertEquals(View.VISIBLE, fragment.clearSearchView.getVisibility());
        fragment.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListByTagsAndCat.class.getName(), intent.getComponent().getClassName());
        assertEquals(8, intent.getIntExtra("from_tab", 0));
        assertEquals("#Funny", intent.getStringExtra("extra_tag"));
        // Both extras keep the typed "#" and capital letter.
        assertEquals("#Funny", intent.getStringExtra("extra_tag_to_search"));
        fragment.clearSearchView.performClick();
        assertEquals("", fragment.searchEditText.getText().toString());
        assertEquals(View.GONE, fragment.clearSearchView.getVisibility());

        // the tag's list, titled with one "#": the server's #funny videos, newest first
        VideoListByTagsAndCat list = Robolectric.buildActivity(VideoListByTagsAndCat.class, intent).setup().get();
        // Index 0 is the ProfileTabFragment that VideoListByTagsAndCat adds when there is no saved
        // state.
        ProfileTabFragment grid = (ProfileTabFragment) list.getSupportFragmentManager().getFragments().get(0);
        TestServer.waitUntil(() -> grid.videos.size() == 3);
        // "#Funny" already starts with "#", so the title gets no second one.
        assertEquals("#Funny", list.getSupportActionBar().getTitle());
        // Newest first means id 4 comes first and id 1 comes last.
        assertEquals(4, grid.videos.get(0).id);
        assertEquals(1, grid.videos.get(2).id);
    }
}
