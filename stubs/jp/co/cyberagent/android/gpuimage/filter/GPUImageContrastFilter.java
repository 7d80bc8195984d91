// Stand-in for GPUImage's contrast filter; neutral 1.0.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageContrastFilter extends GPUImageFilter {
    /**
     * Starts at 1.0, unlike GPUImage's no-argument constructor, which sets 1.2.
     */
    private float contrast = 1f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap apply(Bitmap in) {
        int[] px = pixels(in);
        float offset = 127.5f * (1f - contrast);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = pack(c, ch(c, 16) * contrast + offset, ch(c, 8) * contrast + offset,
                    ch(c, 0) * contrast + offset);
        }
        return toBitmap(px, in.getWidth(), in.getHeight());
    }
}
