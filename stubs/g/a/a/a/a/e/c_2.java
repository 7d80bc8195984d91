// Stand-in for the image filter library's filter group (obfuscated name): runs its filters in order.
package g.a.a.a.a.e;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class c_2 extends b {
    private final List<b> filters = new ArrayList<>();

    public void a(b filter) {
        filters.add(filter);
    }

    @Override
    public Bitmap apply(Bitmap in) {
        Bitmap out = in;
        for (b filter : filters) {
            Bitmap next = filter.apply(out);
            if (out != in) {
                out.recycle();
            }
            out = next;
        }
        return out == in ? in.copy(Bitmap.Config.ARGB_8888, true) : out;
    }
}
