// Stand-in for GPUImage's vignette filter: mixes toward the colour by
// smoothstep(start, end, d), d = distance from the centre in 0..1 image coordinates (a corner is at 0.71).
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private final PointF center;
    private final float[] color;
    private final float start;
    private final float end;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    @Override
    public Bitmap apply(Bitmap in) {
        int w = in.getWidth();
        int h = in.getHeight();
        int[] px = pixels(in);
        for (int y = 0; y < h; y++) {
            float dy = (y + 0.5f) / h - center.y;
            for (int x = 0; x < w; x++) {
                float dx = (x + 0.5f) / w - center.x;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                if (d <= start) {
                    continue;
                }
                float t = d >= end ? 1f : (d - start) / (end - start);
                float m = t * t * (3f - 2f * t);
                int i = y * w + x;
                int c = px[i];
                px[i] = pack(c, mix(ch(c, 16), color[0], m), mix(ch(c, 8), color[1], m),
                        mix(ch(c, 0), color[2], m));
            }
        }
        return toBitmap(px, w, h);
    }

    private static float mix(int value, float target, float m) {
        return value + (target * 255f - value) * m;
    }
}
