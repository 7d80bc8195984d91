/*
 * Robolectric tests of EditActivity's text tool and snap stickers. Fonts, colours and effect
 * thumbnails are picked from lists, and the test finds their positions in the activity's own
 * fontAssets, colorHexes and effectFiles arrays. The crop menu item acts as done: it closes the
 * text panel, sets mode back from 1 to 0 and adds the caption as a Maker_StickerView, unless the
 * caption is empty. Snap stickers are StickerView children that gain focus when tapped and open
 * the colour palette from their top-left corner.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import media.editor.photo.frame.core.adapter.ColorPaletteAdapter;
import media.editor.photo.frame.core.util.Config;
import me.grantland.widget.AutofitTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import valnetor.camera3d.effect.photoeditor.photoframe.other.StickerView;
import valnetor.camera3d.effect.photoeditor.photoframe.sticlerdemo.Maker_StickerView;

@RunWith(RobolectricTestRunner.class)
public class TextToolTest {

    private EditActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        activity = TestSupport.startEditor(TestSupport.writePhoto("photo.png", 400, 300));
    }

    /**
     * Idles after the click so that work the handler posts has run before the test checks state.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls to and taps, after layout, the item of a list whose adapter shows the given strings. */
    private void tapItem(int listId, String[] items, String item) {
        // indexOf gives -1 for an absent item, and the holder lookup then throws. Scrolling and
        // idling first makes sure a holder exists for items that start off screen.
        RecyclerView list = activity.findViewById(listId);
        int position = Arrays.asList(items).indexOf(item);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Down and up at one point, with no move, as a plain tap.
     */
    private void tap(float x, float y) {
        TestSupport.touchLayer(activity, MotionEvent.ACTION_DOWN, x, y);
        TestSupport.touchLayer(activity, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Renders the view at its current size; a view not yet laid out has zero size, and
     * createBitmap rejects that.
     */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Each call advances the alignment by one click before reading it, so successive calls step
     * through the cycle.
     */
    private int horizontalGravity(AutofitTextView caption) {
        click(R.id.ivalign);
        return caption.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    @Test
    public void textPanelStylesTheCaptionAndDoneMakesASticker() {
        View panel = activity.findViewById(R.id.rltext);
        AutofitTextView caption = activity.findViewById(R.id.afltext);
        int before = activity.stickerLayer.getChildCount();
        click(R.id.ictext);
        assertEquals(1, activity.mode);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((EditText) activity.findViewById(R.id.edtext)).setText("Hello");
        assertEquals("Hello", caption.getText().toString());

        click(R.id.ivchangefont);
        tapItem(R.id.rvtext, activity.fontAssets, "fonts/Roboto-Light.ttf");
        // assertSame demands a single instance, so this relies on createFromAsset handing back the
        // same Typeface object for the same asset path.
        assertSame(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Light.ttf"), caption.getTypeface());
        click(R.id.ivchangecolor);
        tapItem(R.id.rvtext, activity.colorHexes, "#1D8348");
        assertEquals(Color.parseColor("#1D8348"), caption.getCurrentTextColor());

        // The align button cycles through LEFT, RIGHT and CENTER_HORIZONTAL; the circle button
        // toggles the text shadow on and off.
        assertEquals(Gravity.LEFT, horizontalGravity(caption));
        assertEquals(Gravity.RIGHT, horizontalGravity(caption));
        assertEquals(Gravity.CENTER_HORIZONTAL, horizontalGravity(caption));
        click(R.id.ivcircle);
        assertTrue(caption.getShadowRadius() > 0);
        click(R.id.ivcircle);
        assertEquals(0f, caption.getShadowRadius(), 0f);

        shadowOf(activity).clickMenuItem(R.id.menu_crop);
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.mode);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(before + 1, activity.stickerLayer.getChildCount());
        Bitmap sticker = drawn((Maker_StickerView) activity.stickerLayer.getChildAt(before));
        int[] pixels = new int[sticker.getWidth() * sticker.getHeight()];
        sticker.getPixels(pixels, 0, sticker.getWidth(), 0, 0, sticker.getWidth(), sticker.getHeight());
        // Counts clearly green pixels. #1D8348 is red 29, green 131 and blue 72, so green beats
        // red by 102 and blue by 59, both over the 40 margin. More than 500 such pixels show that
        // the coloured caption was drawn.
        assertTrue(Arrays.stream(pixels).filter(c -> Color.green(c) > Color.red(c) + 40 && Color.green(c) > Color.blue(c) + 40).count() > 500);

        // done with an empty caption adds nothing; back closes the panel as well
        click(R.id.ictext);
        // There is no idle here, so the panel must already be closed when the menu click has been
        // handled.
        shadowOf(activity).clickMenuItem(R.id.menu_crop);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(before + 1, activity.stickerLayer.getChildCount());
        click(R.id.ictext);
        // onKeyDown is called directly rather than dispatched through the window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, activity.mode);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void snapStickerIsFocusedAndRecolouredFromThePalette() {
        int before = activity.stickerLayer.getChildCount();
        // The default rvselect list shows effectFiles; a new snap sticker starts without focus.
        tapItem(R.id.rvselect, activity.effectFiles, "frames/thumb_snap_00001.png");
        assertEquals(before + 1, activity.stickerLayer.getChildCount());
        StickerView snap = (StickerView) activity.stickerLayer.getChildAt(before);
        assertFalse(snap.isFocusable());
        RectF rect = snap.getContentRect();
        tap(rect.centerX(), rect.centerY());
        assertTrue(snap.isFocusable());

        // For a snap sticker, the top-left corner swaps the shared list's adapter for the colour
        // palette.
        tap(rect.left, rect.top);
        assertTrue(((RecyclerView) activity.findViewById(R.id.rvselect)).getAdapter() instanceof ColorPaletteAdapter);
        tapItem(R.id.rvselect, activity.colorHexes, "#52BE80");
        // parseColor yields full alpha, so the centre pixel must be opaque and exactly the picked
        // colour.
        assertEquals(Color.parseColor("#52BE80"), drawn(snap).getPixel((int) rect.centerX(), (int) rect.centerY()));

        // a caption done afterwards is a new sticker: the recoloured snap is not its target
        click(R.id.ictext);
        ((EditText) activity.findViewById(R.id.edtext)).setText("Hi");
        ShadowLooper.idleMainLooper();
        shadowOf(activity).clickMenuItem(R.id.menu_crop);
        assertTrue(activity.stickerLayer.getChildAt(before + 1) instanceof Maker_StickerView);
        assertEquals(Color.parseColor("#52BE80"), drawn(snap).getPixel((int) rect.centerX(), (int) rect.centerY()));
    }
}
