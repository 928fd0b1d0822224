/*
 * Shows each explore category as a plain padded text row. A tap starts the tag-and-category video
 * list with the category's name and id. Tab code 7 is the code ProfileTabFragment reads as a
 * category list, and for that code it sends extra_category_id as its query value.
 */
package app;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.VideoListByTagsAndCat;

import java.util.ArrayList;

import model.ExploreCategory;

/**
 * The explore screen's categories; one opens the category's video list (from_tab 7).
 */
public class ExploreCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<ExploreCategory> categories;

    public ExploreCategoryAdapter(Context context, ArrayList<ExploreCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is built in code with no layout file; setPadding takes pixels, not dp.
        TextView view = new TextView(context);
        view.setPadding(32, 24, 32, 24);
        // Anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ExploreCategory category = categories.get(position);
        ((TextView) holder.itemView).setText(category.name);
        // The listener is replaced on every bind so it captures the category now at this position,
        // not one from an earlier bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoListByTagsAndCat.class);
                intent.putExtra("from_tab", 7);
                intent.putExtra("extra_tag", category.name);
                // The id is what tab 7 sends to the server; the name travels separately as
                // extra_tag.
                intent.putExtra("extra_category_id", category.id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
