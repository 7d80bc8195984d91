// Stand-in for the ad SDK's ad size: only remembers the width.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
