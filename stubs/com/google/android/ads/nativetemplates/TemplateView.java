// Stand-in for the native ad template view: an empty frame that ignores the ad it is given.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
