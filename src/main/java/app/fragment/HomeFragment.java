package app.fragment;

import android.content.pm.PackageManager;

import cn.jzvd.JZVideoPlayer;

/**
 * The home tab: the grid of all videos (from_tab 0, loaded on its first resume).
 */
public class HomeFragment extends ProfileTabFragment {

    public void onReselected() {
        recyclerView.smoothScrollToPosition(0);
    }

    public void onShown() {
        JZVideoPlayer.goOnPlayOnResume();
    }

    /**
     * Finishes a save that waited for the storage permission.
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == SAVE_PERMISSION_CODE && pendingSave != null
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveAfterAd(pendingSave);
        }
    }
}
