// Stand-in for the ad SDK's banner view: an empty frame; loading fails with an error callback.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real AdView, no ad is requested; no-fill is reported at once.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public void destroy() {
        listener = null;
    }
}
