// Stand-in for GPUImage's overlay blend filter: the second image,
// scaled to the photo, is overlay-blended on top, weighted by its alpha.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {
    @Override
    public Bitmap apply(Bitmap in) {
        int w = in.getWidth();
        int h = in.getHeight();
        if (second == null) {
            return in.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap scaled = Bitmap.createScaledBitmap(second, w, h, true);
        int[] over = pixels(scaled);
        if (scaled != second) {
            scaled.recycle();
        }
        int[] px = pixels(in);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int o = over[i];
            float alpha = ch(o, 24) / 255f;
            px[i] = pack(c, blend(ch(c, 16), ch(o, 16), alpha), blend(ch(c, 8), ch(o, 8), alpha),
                    blend(ch(c, 0), ch(o, 0), alpha));
        }
        return toBitmap(px, w, h);
    }

    private static float blend(int base, int over, float alpha) {
        float bs = base / 255f;
        float ov = over / 255f;
        float mixed = bs < 0.5f ? 2f * bs * ov : 1f - 2f * (1f - bs) * (1f - ov);
        return (bs + (mixed - bs) * alpha) * 255f;
    }
}
