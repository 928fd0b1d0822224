/*
 * Binds a list of status entries to a grid and picks each row's layout from the entry's type
 * field. Ad entries get an AdViewHolder; every other type gets a StatusHolder, which shows the
 * file's thumbnail through Glide and a selected mark. Taps and long presses on status cells go to
 * two listeners, and the owner must set both before the cells are touched. The list is kept by
 * reference, not copied, so edits the owner makes are what the adapter shows once it is notified.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdViewHolder;

import com.bumptech.glide.Glide;
import com.funny.snack.trending.video.R;

import java.util.ArrayList;

import statussaver.ModelWhatsAppStatus;

/**
 * The status grid's cells (thumbnail, selected mark; tap and long-press) and its banner ad rows
 * (view type 2).
 */
public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raised on a long press, with the pressed cell and its adapter position at that moment.
     */
    public interface OnSelectionChangeListener {
        void onSelectionChanged(View v, int pos);
    }

    public Context context;
    public ArrayList<ModelWhatsAppStatus> statuses;
    public ItemClickListenerHolder.ItemClickListener itemClickListener;
    public OnSelectionChangeListener selectionChangeListener;

    /**
     * from (1012 or 1013) makes no difference to the cells.
     */
    public StatusAdapter(Context context, ArrayList<ModelWhatsAppStatus> statuses, int from) {
        this.context = context;
        this.statuses = statuses;
    }

    public void setOnItemClickListener(ItemClickListenerHolder.ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        selectionChangeListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the entry's own type value, so onCreateViewHolder gets TYPE_AD for ad
        // rows and the image or video type for the rest.
        return statuses.get(position).type;
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only TYPE_AD gets the ad layout; images and videos share the same status cell.
        if (viewType == ModelWhatsAppStatus.TYPE_AD) {
            return new AdViewHolder(inflater.inflate(R.layout.row_status_ad, parent, false));
        }
        return new StatusHolder(inflater.inflate(R.layout.row_status_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad holders need no binding here, so only status cells are filled.
        if (holder instanceof StatusHolder) {
            StatusHolder statusHolder = (StatusHolder) holder;
            ModelWhatsAppStatus status = statuses.get(position);
            // Glide loads straight from the local file path held in the entry.
            Glide.with(context).load(status.path).into(statusHolder.thumbView);
            // Both states are set on every bind because cells are recycled; without that, one
            // status's selected mark would carry over to another.
            statusHolder.selectedView.setVisibility(status.selected ? View.VISIBLE : View.GONE);
        }
    }

    public class StatusHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public View selectedView;

        public StatusHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.imgStatusThumb);
            selectedView = view.findViewById(R.id.imgStatusSelected);
            // Listeners are set once per holder and read the position when the event fires, so a
            // recycled cell never reports an old entry.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(getAdapterPosition(), v);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    selectionChangeListener.onSelectionChanged(v, getAdapterPosition());
                    // Returning true consumes the long press, so the click listener does not also
                    // fire for it.
                    return true;
                }
            });
        }
    }
}
