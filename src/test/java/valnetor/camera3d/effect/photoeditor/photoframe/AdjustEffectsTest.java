/*
 * Robolectric tests that open EditActivity on a 400x300 photo, shown as a 320x240 image in a
 * PhotoView, and check the effect list and the adjustment sliders. Each test clicks toolbar icons
 * and drags the slider with real touch events through move. It then reads pixels of the
 * PhotoView's current image with the ch, lum, edges and sum helpers. setUp builds a fresh activity
 * and photo view for every test. openAdjust must run before move, because only it shows and lays
 * out the slider.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import media.editor.photo.frame.core.adapter.EffectAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import valnetor.camera3d.effect.photoeditor.photoframe.multitouch.PhotoView;

/** Effects and the seven adjustments, driven from EditActivity's start (a 320x240 photo). */
@RunWith(RobolectricTestRunner.class)
public class AdjustEffectsTest {

    /**
     * The editor under test, rebuilt by setUp before each test.
     */
    private EditActivity act;
    /**
     * The view whose image every assertion reads; effects and adjustments replace its bitmap.
     */
    private PhotoView photo;

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        act = TestSupport.startEditor(TestSupport.writePhoto("adjust.png", 400, 300));
        // The photo view is the first child of the photo container; the tests rely on this layout.
        photo = (PhotoView) act.photoContainer.getChildAt(0);
    }

    @Test
    public void effectListShowsThumbnailsAndATapOverlaysOrRestoresThePhoto() {
        act.findViewById(R.id.iceffect).performClick();
        ShadowLooper.idleMainLooper(); // the adapter comes with the next layout pass
        RecyclerView list = act.effectList;
        assertTrue(list.getAdapter() instanceof EffectAdapter);
        // Exactly three effect items are laid out after the idle pass, so the loop below can visit
        // each of them.
        assertEquals(3, list.getChildCount());
        TreeSet<String> tapped = new TreeSet<>();
        List<Bitmap> looks = new ArrayList<>();
        View plain = null;
        for (int i = 0; i < 3; i++) {
            View item = list.getChildAt(i);
            Bitmap thumb = ((BitmapDrawable) ((ImageView) item).getDrawable()).getBitmap();
            assertEquals(list.getHeight(), thumb.getHeight());
            item.performClick();
            // Removing the shared path prefix leaves only the tail of each name, and the TreeSet
            // sorts them, so the check at the end does not depend on the order of the items in the
            // list.
            tapped.add(act.currentEffect.replace("effects/thumb_effect_0000", ""));
            // The item whose path ends in 00001.jpg is the one that restores the plain photo; it
            // is kept here so its click can be replayed at the end.
            if (act.currentEffect.endsWith("00001.jpg")) {
                plain = item;
            } else {
                looks.add(photo.getImage());
            }
        }
        assertEquals("[1.jpg, 2.jpg, 3.jpg]", tapped.toString());
        Bitmap src = act.sourceBitmap;
        // Both real effects must change the source and must differ from each other, so no two
        // items give the same look.
        assertFalse(looks.get(0).sameAs(src) || looks.get(1).sameAs(src) || looks.get(0).sameAs(looks.get(1)));
        plain.performClick();
        // assertSame needs the very same source bitmap back, not just an equal copy.
        assertSame(act.sourceBitmap, photo.getImage());
    }

    @Test
    public void eachSliderChangesThePhotoTheWayItsToolMeans() {
        openAdjust();
        Bitmap src = photo.getImage();
        Bitmap exposed = move(R.id.ivchangeexposure, 8); // factor 1 - (8 - 6) * 0.1 = 0.8
        // ch with shift 16 reads red at (300, 200); the tolerance of 1 allows for rounding after
        // scaling by 0.8.
        assertEquals(ch(src, 300, 200, 16) * 0.8f, ch(exposed, 300, 200, 16), 1f);
        Bitmap contrast = move(R.id.ivchangecontrast, 5); // bright reds rise, dark reds fall
        assertTrue(ch(contrast, 300, 120, 16) > ch(exposed, 300, 120, 16)
                && ch(contrast, 40, 120, 16) < ch(exposed, 40, 120, 16));
        Bitmap sharp = move(R.id.ivchangesharpen, 5);
        // Sharpening must raise the summed blue steps along row 120, where the checker's edges
        // are.
        assertTrue(edges(sharp) > edges(contrast));
        Bitmap highlight = move(R.id.ivchangehighlight, 5); // the bright corner darkens
        assertTrue(lum(highlight, 315, 235) < lum(sharp, 315, 235));
        Bitmap shadow = move(R.id.ivchangeshadow, 5); // the dark corner brightens
        assertTrue(lum(shadow, 2, 2) > lum(highlight, 2, 2));
        Bitmap warm = move(R.id.ivchangetemperature, 9); // more red, less blue
        assertTrue(sum(warm, 16) > sum(shadow, 16) && sum(warm, 0) < sum(shadow, 0));
        Bitmap vignette = move(R.id.ivchangevignette, 10); // corners darken, the centre stays
        // The exact pixel at the centre (160, 120) must not change, while the corners below must
        // darken.
        assertEquals(warm.getPixel(160, 120), vignette.getPixel(160, 120));
        assertTrue(lum(vignette, 0, 0) < lum(warm, 0, 0) && lum(vignette, 319, 239) < lum(warm, 319, 239));
    }

    @Test
    public void doneKeepsTheValuesAndCancelAndBackRestoreThem() {
        openAdjust();
        Bitmap done = move(R.id.ivchangeexposure, 9);
        // In adjust mode the menu_crop item acts as Done: mode returns to 0 and the changed bitmap
        // stays in the view as the same instance.
        shadowOf(act).clickMenuItem(R.id.menu_crop);
        assertEquals(0, act.mode);
        assertEquals(9, act.exposureValue);
        assertSame(done, photo.getImage());

        openAdjust();
        assertFalse(move(R.id.ivchangecontrast, 4).sameAs(done));
        // Home cancels: the contrast value falls back to 0 and the photo again matches the done
        // image by content, though not by identity.
        act.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(0, act.contrastValue);
        assertTrue(done.sameAs(photo.getImage()));

        openAdjust();
        assertFalse(move(R.id.ivchangeexposure, 3).sameAs(done));
        // Back closes the slider layer and keeps the last value that was accepted (exposure 9),
        // not the value of 3 that was dragged.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, act.sliderLayer.getVisibility());
        assertEquals(9, act.exposureValue);
        assertTrue(done.sameAs(photo.getImage()));
    }

    private void openAdjust() {
        act.findViewById(R.id.icadjust).performClick();
        ShadowLooper.idleMainLooper(); // lays the slider out
        assertEquals(View.VISIBLE, act.changePanel.getVisibility());
        assertEquals(View.VISIBLE, act.sliderLayer.getVisibility());
        assertEquals(3, act.mode);
        assertEquals(1, act.adjustMode);
        // Opening the panel selects exposure (adjustMode 1), so the slider must start at the
        // stored exposure value.
        assertEquals(act.exposureValue, act.slider.getProgress());
    }

    /** Picks the tool, then drags the slider's thumb to value and lifts, as a finger does. */
    private Bitmap move(int tool, int value) {
        act.findViewById(tool).performClick();
        SeekBar bar = act.slider;
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // step is the number of pixels per progress unit: the track width inside the padding
        // divided by max. For example, a 200 px track with max 10 gives 20 px, so value 8 lies 160
        // px past x0.
        float step = (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / (float) bar.getMax();
        float y = at[1] + bar.getHeight() / 2f;
        float x0 = at[0] + bar.getPaddingLeft();
        long t = SystemClock.uptimeMillis();
        // The press lands on the thumb's current position, so the drag grabs the thumb and does
        // not jump to a tapped spot; the move and the release then set the target value.
        act.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 + bar.getProgress() * step, y, 0));
        act.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x0 + value * step, y, 0));
        act.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x0 + value * step, y, 0));
        assertEquals(value, bar.getProgress());
        return photo.getImage();
    }

    private static int ch(Bitmap b, int x, int y, int shift) {
        // Shift 16 gives red, 8 green and 0 blue of an ARGB int; for example, 0xFF336699 >> 16 &
        // 255 = 0x33 = 51.
        return (b.getPixel(x, y) >> shift) & 255;
    }

    private static int lum(Bitmap b, int x, int y) {
        // The sum of the three channels, 0 to 765; it is enough for comparing brighter and darker
        // pixels.
        return ch(b, x, y, 16) + ch(b, x, y, 8) + ch(b, x, y, 0);
    }

    /** Blue differences between neighbours along the middle row: the checker's edges. */
    private static int edges(Bitmap b) {
        int sum = 0;
        for (int x = 1; x < b.getWidth(); x++) {
            // Row 120 is the middle row of the 240 px high photo.
            sum += Math.abs(ch(b, x, 120, 0) - ch(b, x - 1, 120, 0));
        }
        return sum;
    }

    /** One channel summed over the whole photo. */
    private static long sum(Bitmap b, int shift) {
        long sum = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                sum += ch(b, x, y, shift);
            }
        }
        return sum;
    }
}
