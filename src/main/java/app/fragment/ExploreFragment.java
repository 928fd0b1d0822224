/*
 * Shows an explore screen with a vertical list of tags and a horizontal list of categories, both
 * filled from one POST response, plus a search box that opens a tagged video list. onCreateView
 * wires the views and adapters and then calls loadExploreData. That call has to come after the
 * adapters exist, because its callbacks notify them. Both adapters share the fragment's own list
 * objects, so parsing into tagList and categoryList and then notifying is all it takes to refresh
 * the rows.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.VideoListByTagsAndCat;
import com.funny.snack.trending.video.R;
import com.loopj.android.http.RequestParams;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import app.ExploreCategoryAdapter;
import app.ExploreTagAdapter;

import model.ExploreCategory;
import model.ExploreTag;

import util.AdLog;
import util.ApiClient;
import util.AppUtils;
import util.JsonParser;

import org.json.JSONObject;

import views.ErrorLayout;

public class ExploreFragment extends BaseFragment {
    public View progressBar;
    public RecyclerView recyclerView;
    public RecyclerView categoryRecyclerView;
    public ArrayList<ExploreTag> tagList = new ArrayList<>();
    public ArrayList<ExploreCategory> categoryList = new ArrayList<>();
    public ExploreTagAdapter tagAdapter;
    public ExploreCategoryAdapter categoryAdapter;
    public ErrorLayout errorLayout;
    public EditText searchEditText;
    public View clearSearchView;

    /**
     * Hides any earlier error and shows the spinner, then posts an empty parameter set to the
     * explore endpoint; each handler below updates views owned by this fragment.
     */
    public final void loadExploreData() {
        errorLayout.hideError();
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        ApiClient.client.post(ApiClient.getExploreUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                error.printStackTrace();
                // A failed request only shows the error layout; both lists keep whatever they
                // held, and onFinish still hides the spinner.
                errorLayout.setError();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    AdLog.log("MyExplore", response);
                    // The trimmed body is parsed into two separate JSONObjects, one read for the
                    // "tags" array and one for the "category" array; a missing key makes
                    // getJSONArray throw, which lands in the catch below.
                    JsonParser.parseTags(new JSONObject(response.trim()).getJSONArray("tags"), tagList);
                    JsonParser.parseCategories(new JSONObject(response.trim()).getJSONArray("category"), categoryList);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorLayout.setError();
                    tagList.clear();
                    tagAdapter.notifyDataSetChanged();
                    categoryList.clear();
                    categoryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after either onSuccess or onFailure, so the spinner is hidden and
                // both adapters are refreshed on every outcome.
                super.onFinish();
                tagAdapter.notifyDataSetChanged();
                categoryAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_explore, container, false);
        progressBar = view.findViewById(R.id.layoutProgressBarExplore);
        recyclerView = view.findViewById(R.id.recyclerViewExplore);
        errorLayout = view.findViewById(R.id.errorLayout);
        searchEditText = view.findViewById(R.id.edtSearchExplore);
        categoryRecyclerView = view.findViewById(R.id.recyclerViewCategoryHorizontal);
        clearSearchView = view.findViewById(R.id.layoutClearSearch);

        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(l()));
        tagAdapter = new ExploreTagAdapter(l(), tagList);
        recyclerView.setAdapter(tagAdapter);
        // The category row scrolls horizontally; an initial prefetch count of four tells
        // RecyclerView how many items to prepare when this list is laid out as a nested list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(s(), RecyclerView.HORIZONTAL, false);
        layoutManager.setInitialPrefetchItemCount(4);
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryAdapter = new ExploreCategoryAdapter(l(), categoryList);
        categoryRecyclerView.setAdapter(categoryAdapter);

        errorLayout.setOnRetryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry empties both lists and refreshes the adapters before reloading, so the new
                // response starts from empty lists instead of adding to old rows.
                tagList.clear();
                tagAdapter.notifyDataSetChanged();
                categoryList.clear();
                categoryAdapter.notifyDataSetChanged();
                loadExploreData();
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning true consumes it, while
                // any other action returns false so the default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String tag = searchEditText.getText().toString();
                    // Empty text shows a toast and opens nothing.
                    if (TextUtils.isEmpty(tag))
                        AppUtils.showToast(l(), "Enter text to search");
                    else {
                        Intent intent = new Intent(l(), VideoListByTagsAndCat.class);
                        // Passes the same typed text under both extra_tag and extra_tag_to_search,
                        // with from_tab set to 8.
                        intent.putExtra("from_tab", 8);
                        intent.putExtra("extra_tag", tag);
                        intent.putExtra("extra_tag_to_search", tag);
                        F1(intent);
                    }
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field holds at least one character.
                if (s.length() > 0)
                    clearSearchView.setVisibility(View.VISIBLE);
                else
                    clearSearchView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The button starts hidden; the watcher above shows it once text is typed.
        clearSearchView.setVisibility(View.GONE);
        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which hides this button
                // again.
                searchEditText.setText("");
            }
        });
        // The first load runs last, after every adapter and listener is in place.
        loadExploreData();
        return view;
    }
}
