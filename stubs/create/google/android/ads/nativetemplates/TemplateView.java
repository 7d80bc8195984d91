// Stand-in for the native ad template view: an empty frame that ignores the ad it is given.
package create.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import e.d.b.b.a.s.g_2;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(g_2 nativeAd) {
    }
}
