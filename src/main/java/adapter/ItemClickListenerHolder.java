/*
 * Holds the row-tap callback that the follow-user and status adapters both use.
 */
package adapter;

import android.view.View;

public class ItemClickListenerHolder {

    public interface ItemClickListener {
        void onItemClick(int pos, View v);
    }
}
