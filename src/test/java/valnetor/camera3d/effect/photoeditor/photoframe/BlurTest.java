/*
 * Robolectric test of the blur tool in EditActivity. A touch on the overlay blurs the photo
 * everywhere except a round spot under the finger. Done copies the blurred result into the photo
 * layer that gets saved, while Back leaves that layer untouched. The helpers send taps, read the
 * bitmap an ImageView holds, and render what a view draws, so the checks cover both the stored and
 * the displayed pixels.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import valnetor.camera3d.effect.photoeditor.photoframe.multitouch.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class BlurTest {

    @Test
    public void touchBlursAllButTheSpotUnderTheFingerAndDoneAndBackLeave() throws Exception {
        TestSupport.device();
        // An inline executor runs AsyncTask work on the calling thread, so each blur has finished
        // by the time touch returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        EditActivity editor = TestSupport.startEditor(TestSupport.writePhoto("p.png", 400, 300));
        ImageView blur = editor.findViewById(R.id.ivblur);
        View layer = editor.findViewById(R.id.rlphoto);
        editor.findViewById(R.id.icblur).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, editor.mode);
        // Before any touch the overlay shows the untouched source bitmap itself.
        assertSame(editor.sourceBitmap, shown(blur));
        // The overlay lies exactly over the square layer, so a touch lands on the photo beneath.
        assertArrayEquals(window(layer), window(blur));
        assertEquals(layer.getWidth(), blur.getWidth());
        assertEquals(layer.getHeight(), blur.getHeight());

        Bitmap photo = editor.sourceBitmap;
        touch(blur, 100, 100);
        Bitmap seen = render(blur);
        // The pixel under the finger keeps its exact source colour in the rendered view.
        assertEquals(photo.getPixel(100, 100), seen.getPixel(100, 100));
        // Far away, and in the corner of the mask's square (outside its round shape), the blue
        // checker squares are blurred.
        assertBlurred(photo, seen, 246, 195);
        assertBlurred(photo, seen, 40, 40);

        // At the photo's bottom-right corner the mask reaches past both edges.
        Bitmap before = shown(blur);
        touch(blur, 319, 239);
        // Each touch produces a new bitmap rather than drawing into the previous one.
        assertNotSame(before, shown(blur));
        // Even with the mask clipped by both edges, the spot at the corner pixel stays sharp.
        assertEquals(photo.getPixel(319, 239), render(blur).getPixel(319, 239));
        assertBlurred(photo, shown(blur), 246, 195);

        // Done puts the blur into the photo layer that is saved; Back leaves the photo as it is.
        shadowOf(editor).clickMenuItem(R.id.menu_crop);
        assertLeft(editor);
        Bitmap kept = photoLayer(editor);
        assertBlurred(photo, kept, 246, 195);
        assertEquals(photo.getPixel(319, 239), kept.getPixel(319, 239));
        editor.findViewById(R.id.icblur).performClick();
        assertEquals(2, editor.mode);
        touch(blur, 100, 100);
        // Back, after a touch, leaves blur mode without closing the editor.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertLeft(editor);
        assertFalse(editor.isFinishing());
        // The photo layer still holds the very bitmap kept by the earlier Done, so the second blur
        // never reached it.
        assertSame(kept, photoLayer(editor));
        editor.findViewById(R.id.icblur).performClick();
        shadowOf(editor).clickMenuItem(R.id.menu_crop);
        // Done with no touch also leaves the photo layer as the same instance.
        assertSame(kept, photoLayer(editor));
    }

    /** (x, y) lies in the middle of a checker square: blurring moves its blue toward the mean. */
    private static void assertBlurred(Bitmap photo, Bitmap seen, int x, int y) {
        // A difference of more than 30 in blue counts as blurred; an untouched pixel differs by 0.
        assertTrue(Math.abs(Color.blue(photo.getPixel(x, y)) - Color.blue(seen.getPixel(x, y))) > 30);
    }

    private static Bitmap photoLayer(EditActivity editor) {
        return ((PhotoView) ((ViewGroup) editor.findViewById(R.id.rlend)).getChildAt(0)).getImage();
    }

    private static void assertLeft(EditActivity editor) {
        assertEquals(0, editor.mode);
        assertEquals(View.GONE, editor.findViewById(R.id.rlblur).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.ivblur).getVisibility());
    }

    private static void touch(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down and up are sent separately, and the looper is idled after each, so work posted by
        // either event runs before the next step.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            // Events from obtain are recycled once dispatched.
            event.recycle();
            ShadowLooper.idleMainLooper();
        }
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** What the user sees in the view. */
    private static Bitmap render(View view) {
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the view applies the ImageView's scaling, so coordinates here are view pixels,
        // unlike the raw bitmap that shown returns.
        view.draw(new Canvas(out));
        return out;
    }

    private static int[] window(View view) {
        int[] at = new int[2];
        // The position relative to the window, compared between overlay and layer to prove they
        // coincide.
        view.getLocationInWindow(at);
        return at;
    }
}
