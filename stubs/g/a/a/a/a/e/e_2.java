// Stand-in for the image filter library's highlight/shadow filter (obfuscated name);
// neutral highlights 1.0, shadows 0.0.
package g.a.a.a.a.e;

import android.graphics.Bitmap;

public class e_2 extends b {
    private float highlights = 1f;
    private float shadows = 0f;

    public void a(float highlights) {
        this.highlights = highlights;
    }

    public void b(float shadows) {
        this.shadows = shadows;
    }

    @Override
    public Bitmap apply(Bitmap in) {
        int[] px = pixels(in);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = ch(c, 16);
            int g = ch(c, 8);
            int bl = ch(c, 0);
            float l = (0.299f * r + 0.587f * g + 0.114f * bl) / 255f;
            // Shadows lift dark tones, highlights below 1 pull bright tones down.
            float delta = 0.5f * (shadows * (1f - l) * (1f - l) - (1f - highlights) * l * l) * 255f;
            px[i] = pack(c, r + delta, g + delta, bl + delta);
        }
        return toBitmap(px, in.getWidth(), in.getHeight());
    }
}
