// Stand-in for GPUImage's image processor: renders on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private Bitmap source;
    private GPUImageFilter filter;
    private Bitmap result;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap source) {
        this.source = source;
        result = null;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        result = null;
    }

    public void requestRender() {
        if (source == null) {
            result = null;
        } else if (filter == null) {
            result = source.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            result = filter.apply(source);
        }
    }

    // Renders first if requestRender() has not run since the image or filter changed.
    public Bitmap getBitmapWithFilterApplied() {
        if (result == null) {
            requestRender();
        }
        return result;
    }
}
