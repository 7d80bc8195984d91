// Stand-in for the ad SDK's native ad: none is ever made.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd);
    }
}
