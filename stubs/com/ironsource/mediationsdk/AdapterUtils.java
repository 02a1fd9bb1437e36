// Stand-in for the mediation SDK's adapter helpers.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.content.res.Configuration;

public class AdapterUtils {

    public static int dpToPixels(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
