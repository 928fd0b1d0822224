package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppPrefs;
import app.CustomApp;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Test
    public void countsAreShortenedWithOneTruncatedDecimal() {
        assertEquals("999", AppUtils.formatCount(999));
        assertEquals("1K", AppUtils.formatCount(1000));
        assertEquals("1.2K", AppUtils.formatCount(1299));
        assertEquals("999.9K", AppUtils.formatCount(999999));
        assertEquals("1M", AppUtils.formatCount(1000000));
        assertEquals("3.4M", AppUtils.formatCount(3456789));
    }

    @Test
    public void uploadCountStartsAgainInANewHour() {
        AppPrefs prefs = CustomApp.getInstance().getPrefs();
        assertEquals(0, prefs.getUploadCount());
        prefs.setUploadCount(3);
        assertEquals(3, prefs.getUploadCount());

        prefs.prefs.edit().putLong("upload_hour", AppPrefs.currentHour() - 1).apply();
        assertEquals(0, prefs.getUploadCount());
    }
}
