// Stand-in for the image filter library's contrast filter (obfuscated name); neutral 1.0.
package g.a.a.a.a.e;

import android.graphics.Bitmap;

public class a extends b {
    private float contrast = 1f;

    public void a(float contrast) {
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
