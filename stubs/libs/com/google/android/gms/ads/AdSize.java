// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here: only
// the members AdMob calls. It holds a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The given width; the height is 50 dp, or 90 dp on screens at least 720 dp tall.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context,
            int width) {
        int screenHeightDp = context.getResources().getConfiguration().screenHeightDp;
        return new AdSize(width, screenHeightDp >= 720 ? 90 : 50);
    }
}
