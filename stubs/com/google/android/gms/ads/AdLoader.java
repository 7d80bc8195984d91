// Stand-in for the ad SDK's native ad loader: nothing loads, the listener gets an error.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final AdListener listener;

    AdLoader(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, which requests an ad, this stub reports no-fill at once.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
