/*
 * Checks the status grid's ad row under Robolectric. A newly built holder has an invisible, empty
 * container. Once the main looper runs, the banner's load has added it to the container and made
 * it visible, and a second load adds nothing more.
 */
package app.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.funny.snack.trending.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewHolderTest {
    @Test
    public void bannerIsHiddenUntilItLoadsThenShown() {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.row_status_ad, new FrameLayout(RuntimeEnvironment.getApplication()), false);
        AdViewHolder holder = new AdViewHolder(row);
        assertEquals(View.INVISIBLE, holder.adContainer.getVisibility());
        assertEquals(0, holder.adContainer.getChildCount());

        // Runs the main-thread tasks queued so far, which lets the banner's load callback fire.
        shadowOf(getMainLooper()).idle();

        assertEquals(View.VISIBLE, holder.adContainer.getVisibility());
        // The child added is the holder's own adView, at index 0.
        assertEquals(holder.adView, holder.adContainer.getChildAt(0));
        // a refreshed banner loads again: still the one banner
        holder.adView.adListener.onAdLoaded();
        assertEquals(1, holder.adContainer.getChildCount());
    }
}
