/*
 * Lists explore tags, each shown as "#tag" over its video count, using the platform's two-line
 * list row. A tap starts the tag-and-category video list with tab code 8 and the tag in two
 * extras. One of them, extra_tag_to_search, is the key ProfileTabFragment reads as its search
 * value for every tab other than 7.
 */
package app;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.VideoListByTagsAndCat;

import java.util.ArrayList;

import model.ExploreTag;

/**
 * The explore screen's tags; a row opens the tag's video list (from_tab 8), as the search does.
 */
public class ExploreTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<ExploreTag> tags;

    public ExploreTagAdapter(Context context, ArrayList<ExploreTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_2 supplies the text1 and text2 views filled in onBindViewHolder; the
        // anonymous subclass is needed because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ExploreTag tag = tags.get(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText("#" + tag.tag);
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(tag.count + " videos");
        // Set again on each bind so the listener captures the tag now at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoListByTagsAndCat.class);
                intent.putExtra("from_tab", 8);
                intent.putExtra("extra_tag", tag.tag);
                // Both extras carry the same tag; extra_tag_to_search is the one the video grid
                // sends to the server as extra.
                intent.putExtra("extra_tag_to_search", tag.tag);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
