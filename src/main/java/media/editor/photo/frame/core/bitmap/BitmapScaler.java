package media.editor.photo.frame.core.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** Resizing and masking helpers. */
public final class BitmapScaler {
    private BitmapScaler() {
    }

    /** Filtered scale to w x h (each at least 1 px). */
    public static Bitmap resize(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, w), Math.max(1, h), true);
    }

    /**
     * Returns a new mask-sized bitmap holding the piece of source whose top-left is (x, y), kept
     * only where the mask is opaque. Parts of the piece outside the source stay transparent.
     */
    public static Bitmap applyMask(Bitmap source, Bitmap mask, int x, int y) {
        Bitmap out = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Limit drawing to where the source lies, in piece coordinates.
        canvas.clipRect(-x, -y, source.getWidth() - x, source.getHeight() - y);
        canvas.drawBitmap(mask, 0, 0, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, -x, -y, paint);
        return out;
    }
}
