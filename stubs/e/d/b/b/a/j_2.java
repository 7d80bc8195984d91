// Stand-in for the ad SDK's entry point (obfuscated name): initialising reports an empty status at once.
package e.d.b.b.a;

import android.content.Context;

public class j_2 {
    public static void a(Context context, e.d.b.b.a.v.c_2 listener) {
        if (listener != null) {
            listener.a(new e.d.b.b.a.v.b());
        }
    }
}
