package media.editor.photo.frame.core.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bounded bitmap decoding. Each method reads the bounds first, decodes with a power-of-two
 * sample size, then scales down (keeping the aspect ratio) to fit within maxSize {maxW, maxH}.
 * Unreadable input gives null.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Opens a fresh stream on the image data; called once per decode pass. */
    private interface Source {
        InputStream open() throws IOException;
    }

    public static Bitmap decodeFile(Context context, int[] maxSize, String path) {
        return decode(maxSize, () -> new FileInputStream(path));
    }

    public static Bitmap decodeResource(Context context, int[] maxSize, int resId) {
        return decode(maxSize, () -> context.getResources().openRawResource(resId));
    }

    public static Bitmap decodeAsset(Context context, int[] maxSize, String assetPath) {
        return decode(maxSize, () -> context.getAssets().open(assetPath));
    }

    private static Bitmap decode(int[] maxSize, Source source) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            read(source, opts);
            int w = opts.outWidth, h = opts.outHeight;
            if (w <= 0 || h <= 0) {
                return null;
            }
            int maxW = maxSize != null && maxSize[0] > 0 ? maxSize[0] : w;
            int maxH = maxSize != null && maxSize[1] > 0 ? maxSize[1] : h;
            // Largest power of two that still leaves the image at least maxW x maxH.
            int sample = 1;
            while (w / (sample * 2) >= maxW && h / (sample * 2) >= maxH) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = read(source, opts);
            if (bitmap == null) {
                return null;
            }
            w = bitmap.getWidth();
            h = bitmap.getHeight();
            if (w <= maxW && h <= maxH) {
                return bitmap;
            }
            float f = Math.min((float) maxW / w, (float) maxH / h);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * f)),
                    Math.max(1, Math.round(h * f)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap read(Source source, BitmapFactory.Options opts) throws IOException {
        try (InputStream in = source.open()) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }
}
