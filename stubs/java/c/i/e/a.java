// Stand-in for androidx's ContextCompat under the short name c.i.e.a that the first commit calls
// (PLAN §2 item 2). A plain stand-in: nothing is served under this name; it hands on to the real one.
package c.i.e;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class a {

    /**
     * ContextCompat.getColor
     */
    public static int b(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * ContextCompat.checkSelfPermission
     */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
