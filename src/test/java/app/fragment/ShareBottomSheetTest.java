/*
 * Checks ShareBottomSheet's contract with its caller: show takes a fragment manager, a tag and a
 * callback, and clicking any option row dismisses the sheet and hands one integer code to the
 * callback. The loop opens a new sheet for each row, because a clicked sheet is removed, and
 * collects the codes in order.
 */
package app.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.belrerix.core.BaseAct;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ShareBottomSheetTest {
    final ArrayList<Integer> codes = new ArrayList<>();
    final BaseAct activity = Robolectric.buildActivity(BaseAct.class).setup().get();

    ShareBottomSheet show(int ownerId) {
        ShareBottomSheet sheet = new ShareBottomSheet(ownerId);
        sheet.show(activity.getSupportFragmentManager(), "share", codes::add);
        // Idling the looper runs the show transaction so the sheet's views exist before the test
        // reads them.
        shadowOf(getMainLooper()).idle();
        return sheet;
    }

    void tap(ShareBottomSheet sheet, View row) {
        row.performClick();
        shadowOf(getMainLooper()).idle();
        // Every option must dismiss the sheet once the looper has run.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void eachOptionClosesTheSheetAndHandsItsCode() {
        TestServer.signIn(1, "Alice");
        for (int i = 0; i < 7; i++) {
            ShareBottomSheet sheet = show(1);
            // Owner id 1 matches the signed-in user, so the last row is labelled Delete.
            assertEquals("Delete", sheet.reportDeleteText.getText().toString());
            View[] rows = {sheet.saveVideoView, sheet.shareWhatsAppView, sheet.shareFacebookView,
                    sheet.shareInstagramView, sheet.shareMessengerView, sheet.shareMoreView, sheet.reportDeleteView};
            tap(sheet, rows[i]);
        }
        // The six sharing and saving rows hand codes 1 to 6 in row order, and the delete row hands
        // 60312.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 60312), codes);
    }
}
