// Stand-in for GPUImage's two-input filter base: holds the second image.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public abstract class GPUImageTwoInputFilter extends GPUImageFilter {
    protected Bitmap second;

    public void setBitmap(Bitmap second) {
        this.second = second;
    }
}
