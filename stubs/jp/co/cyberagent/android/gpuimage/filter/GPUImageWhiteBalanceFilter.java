// Stand-in for GPUImage's white balance filter: below 5000 cooler,
// above warmer; neutral 5000.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float temperature = 5000f;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    @Override
    public Bitmap apply(Bitmap in) {
        float t = 0.6f * (temperature - 5000f) / 5000f;
        int[] px = pixels(in);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Only scales red and blue; GPUImage's shader mixes a warm tone.
            px[i] = pack(c, ch(c, 16) * (1f + t), ch(c, 8), ch(c, 0) * (1f - t));
        }
        return toBitmap(px, in.getWidth(), in.getHeight());
    }
}
