/*
 * Builds a recycler row that holds one standard-size banner ad. The holder starts the ad request
 * as soon as it is created. The row's container stays invisible until the load callback attaches
 * the banner and reveals it.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.funny.snack.trending.video.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import util.AppUtils;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup adContainer;
    public AdView adView;

    public AdViewHolder(View view) {
        super(view);
        Context context = view.getContext();
        adContainer = view.findViewById(R.id.layoutFbNativeContainer);
        // INVISIBLE rather than GONE keeps the row's space in the layout while the banner is still
        // loading, so the row does not jump when the ad appears.
        adContainer.setVisibility(View.INVISIBLE);
        adView = new AdView(context);
        adView.setAdUnitId(context.getString(R.string.google_banner));
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(AppUtils.buildAdRequest());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // attach the banner once (a refreshed banner loads again) and reveal its container
                if (adView.getParent() == null) {
                    adContainer.addView(adView);
                }
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }
}
