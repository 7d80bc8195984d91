// Stand-in for the image filter library's white balance filter (obfuscated name): below 5000 cooler,
// above warmer; neutral 5000.
package g.a.a.a.a.e;

import android.graphics.Bitmap;

public class j_2 extends b {
    private float temperature = 5000f;

    public void a(float temperature) {
        this.temperature = temperature;
    }

    @Override
    public Bitmap apply(Bitmap in) {
        float t = 0.6f * (temperature - 5000f) / 5000f;
        int[] px = pixels(in);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = pack(c, ch(c, 16) * (1f + t), ch(c, 8), ch(c, 0) * (1f - t));
        }
        return toBitmap(px, in.getWidth(), in.getHeight());
    }
}
