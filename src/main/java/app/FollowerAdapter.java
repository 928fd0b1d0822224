/*
 * Inflates row_user for each user and fills in the name, with the avatar fetched by Picasso from
 * the user's avatar URL. The list is kept by reference and never copied. Rows have no click
 * handling here; FollowUserAdapter extends this class to add it.
 */
package app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.funny.snack.trending.video.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.UserModel;

/**
 * Users with their avatar and name (the follow tab's followers).
 */
public class FollowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<UserModel> users;

    public FollowerAdapter(Context context, ArrayList<UserModel> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass stands in for a holder class, since ViewHolder is abstract and
        // each bind looks up its views again.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_user, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserModel user = users.get(position);
        ((TextView) holder.itemView.findViewById(R.id.txtName)).setText(user.name);
        // The placeholder is shown as soon as a load starts, so a recycled row does not keep the
        // previous user's picture while the new one loads.
        Picasso.with(context)
                .load(user.getAvatarUrl())
                .placeholder(R.drawable.ic_avatar_details_screen)
                .into((ImageView) holder.itemView.findViewById(R.id.imgAvatar));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
