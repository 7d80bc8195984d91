// Stand-in for the image filter library's exposure filter (obfuscated name): scales RGB; neutral 1.0.
package g.a.a.a.a.e;

import android.graphics.Bitmap;

public class d_2 extends b {
    private float factor = 1f;

    public void a(float factor) {
        this.factor = factor;
    }

    @Override
    public Bitmap apply(Bitmap in) {
        int[] px = pixels(in);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = pack(c, ch(c, 16) * factor, ch(c, 8) * factor, ch(c, 0) * factor);
        }
        return toBitmap(px, in.getWidth(), in.getHeight());
    }
}
