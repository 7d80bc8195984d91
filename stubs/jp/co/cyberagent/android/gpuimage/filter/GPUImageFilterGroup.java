// Stand-in for GPUImage's filter group: runs its filters in order.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    /**
     * Chains bitmaps on the CPU, where GPUImage chains GL framebuffers.
     */
    @Override
    public Bitmap apply(Bitmap in) {
        Bitmap out = in;
        for (GPUImageFilter filter : filters) {
            Bitmap next = filter.apply(out);
            if (out != in) {
                out.recycle();
            }
            out = next;
        }
        return out == in ? in.copy(Bitmap.Config.ARGB_8888, true) : out;
    }
}
