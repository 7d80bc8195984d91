// Stand-in for the ad SDK's ad size (obfuscated name): only remembers the width.
package e.d.b.b.a;

import android.content.Context;

public class e_2 {
    public final int width;

    private e_2(int width) {
        this.width = width;
    }

    public static e_2 a(Context context, int width) {
        return new e_2(width);
    }
}
