// Stand-in for GPUImage's base filter: CPU pixel work, no GL.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public abstract class GPUImageFilter {
    // Returns a new mutable ARGB_8888 bitmap; the input is left untouched and alpha is kept.
    public abstract Bitmap apply(Bitmap in);

    protected static int[] pixels(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        return px;
    }

    protected static Bitmap toBitmap(int[] px, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    protected static int ch(int color, int shift) {
        return (color >> shift) & 255;
    }

    // Keeps the alpha of color and packs the given 0..255 channels, rounded and clamped.
    protected static int pack(int color, float red, float green, float blue) {
        return (color & 0xff000000) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
    }

    protected static int clamp(float v) {
        return v <= 0f ? 0 : v >= 255f ? 255 : (int) (v + 0.5f);
    }
}
