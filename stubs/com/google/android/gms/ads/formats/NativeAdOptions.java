// Stand-in for the ad SDK's native ad options: carries nothing.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
