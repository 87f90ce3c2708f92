/*
 * Scales dp by the screen density. For example, 3 dp at density 1.5 gives 4.5, plus 0.5 is 5.0,
 * which truncates to 5.
 */
package cn.zenmetro.abl.uitl;

import android.content.Context;

public class DensityUtil {

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
