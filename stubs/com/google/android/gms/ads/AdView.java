// Stand-in for the ad SDK's banner view: an empty frame; loading fails with an error callback.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import e.d.b.b.a.b;
import e.d.b.b.a.d_2;
import e.d.b.b.a.e_2;

public class AdView extends FrameLayout {
    private b listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(e_2 size) {
    }

    public void setAdListener(b listener) {
        this.listener = listener;
    }

    public void a(d_2 request) {
        if (listener != null) {
            listener.a(3);
        }
    }

    public void a() {
        listener = null;
    }
}
