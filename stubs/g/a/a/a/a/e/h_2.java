// Stand-in for the image filter library's two-input filter base (obfuscated name): holds the second image.
package g.a.a.a.a.e;

import android.graphics.Bitmap;

public abstract class h_2 extends b {
    protected Bitmap second;

    public void a(Bitmap second) {
        this.second = second;
    }
}
