/*
 * Returns the screen width in density-independent pixels, which is pixels divided by density. For
 * example, 1080 px at density 3.0 gives 360 dp.
 */
package app.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }
}
