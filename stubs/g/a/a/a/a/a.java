// Stand-in for the image filter library's image processor (obfuscated name): renders on the CPU.
package g.a.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;

import g.a.a.a.a.e.b;

public class a {
    private Bitmap source;
    private b filter;
    private Bitmap result;

    public a(Context context) {
    }

    public void b(Bitmap source) {
        this.source = source;
        result = null;
    }

    public void a(b filter) {
        this.filter = filter;
        result = null;
    }

    public void e() {
        if (source == null) {
            result = null;
        } else if (filter == null) {
            result = source.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            result = filter.apply(source);
        }
    }

    // Renders first if e() has not run since the image or filter changed.
    public Bitmap b() {
        if (result == null) {
            e();
        }
        return result;
    }
}
