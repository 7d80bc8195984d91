// Stand-in for the blur library (obfuscated name): three passes of a separable box blur on a copy.
package e.b.a;

import android.graphics.Bitmap;

public class a {
    public static Bitmap a(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3 && radius > 0; pass++) {
            box(px, tmp, w, h, radius, 1, w);
            box(tmp, px, h, w, radius, w, 1);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    // Blurs `lines` lines of n pixels each (pixels step apart, lines lineStep apart); edges clamped.
    private static void box(int[] src, int[] dst, int n, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        int[] sum = new int[4];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            java.util.Arrays.fill(sum, 0);
            for (int k = -r; k <= r; k++) {
                add(sum, src[base + Math.min(Math.max(k, 0), n - 1) * step], 1);
            }
            for (int i = 0; i < n; i++) {
                int c = 0;
                for (int k = 0; k < 4; k++) {
                    c |= ((sum[k] + div / 2) / div) << (24 - 8 * k);
                }
                dst[base + i * step] = c;
                add(sum, src[base + Math.max(i - r, 0) * step], -1);
                add(sum, src[base + Math.min(i + r + 1, n - 1) * step], 1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        for (int k = 0; k < 4; k++) {
            sum[k] += sign * ((color >>> (24 - 8 * k)) & 255);
        }
    }
}
