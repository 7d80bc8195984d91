// Stand-in for GPUImage's highlight/shadow filter;
// neutral highlights 1.0, shadows 0.0.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private float highlights = 1f;
    private float shadows = 0f;

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    @Override
    public Bitmap apply(Bitmap in) {
        int[] px = pixels(in);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = ch(c, 16);
            int g = ch(c, 8);
            int bl = ch(c, 0);
            // This tone curve is simpler than GPUImage's shader, so pixel values differ from the
            // library's.
            float l = (0.299f * r + 0.587f * g + 0.114f * bl) / 255f;
            // Shadows lift dark tones, highlights below 1 pull bright tones down.
            float delta = 0.5f * (shadows * (1f - l) * (1f - l) - (1f - highlights) * l * l) * 255f;
            px[i] = pack(c, r + delta, g + delta, bl + delta);
        }
        return toBitmap(px, in.getWidth(), in.getHeight());
    }
}
