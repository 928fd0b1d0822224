/*
 * Extends the follower list so each bound row also hands taps on to a listener the owner sets,
 * passing the row's current position and view.
 */
package adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.FollowerAdapter;
import pojo.UserModel;

/**
 * The followers / following dialog's users; a tap on a row reaches the item click listener.
 */
public class FollowUserAdapter extends FollowerAdapter {
    public ItemClickListenerHolder.ItemClickListener itemClickListener;

    public FollowUserAdapter(Context context, ArrayList<UserModel> users) {
        super(context, users);
    }

    /**
     * Must be called before any row is tapped, because onClick calls the listener with no null
     * check.
     */
    public void setItemClickListener(ItemClickListenerHolder.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The parent fills the name and avatar first; this override only adds the click handler.
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so a row
                // that has moved since binding reports where it is now.
                itemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }
}
