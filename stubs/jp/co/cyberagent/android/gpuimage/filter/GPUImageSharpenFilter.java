// Stand-in for GPUImage's sharpen filter: unsharp mask; neutral 0.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float amount = 0f;

    public void setSharpness(float amount) {
        this.amount = amount;
    }

    @Override
    public Bitmap apply(Bitmap in) {
        int w = in.getWidth();
        int h = in.getHeight();
        int[] src = pixels(in);
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            int up = Math.max(y - 1, 0) * w;
            int down = Math.min(y + 1, h - 1) * w;
            for (int x = 0; x < w; x++) {
                int row = y * w;
                int l = src[row + Math.max(x - 1, 0)];
                int r = src[row + Math.min(x + 1, w - 1)];
                int c = src[row + x];
                out[row + x] = pack(c, sharpen(c, src[up + x], src[down + x], l, r, 16),
                        sharpen(c, src[up + x], src[down + x], l, r, 8),
                        sharpen(c, src[up + x], src[down + x], l, r, 0));
            }
        }
        return toBitmap(out, w, h);
    }

    // v + amount * 4 * (v - mean of the 4 neighbours), for the channel at shift.
    private float sharpen(int c, int n1, int n2, int n3, int n4, int shift) {
        int v = ch(c, shift);
        int sum = ch(n1, shift) + ch(n2, shift) + ch(n3, shift) + ch(n4, shift);
        return v + amount * (4 * v - sum);
    }
}
