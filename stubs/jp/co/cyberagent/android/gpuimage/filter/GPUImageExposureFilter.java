// Stand-in for GPUImage's exposure filter: scales RGB; neutral 1.0.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float factor = 1f;

    public void setExposure(float factor) {
        this.factor = factor;
    }

    @Override
    public Bitmap apply(Bitmap in) {
        int[] px = pixels(in);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Scales by the value; GPUImage scales by 2 to its power.
            px[i] = pack(c, ch(c, 16) * factor, ch(c, 8) * factor, ch(c, 0) * factor);
        }
        return toBitmap(px, in.getWidth(), in.getHeight());
    }
}
