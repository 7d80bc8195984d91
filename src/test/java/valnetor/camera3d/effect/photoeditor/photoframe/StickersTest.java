/*
 * Robolectric tests of EditActivity's sticker layer on a 400 x 300 gradient photo. Tapping items
 * in the list opened by a toolbar button adds Maker_StickerView children to stickerLayer. Touches
 * sent through TestSupport.touchLayer, in layer coordinates, then drag, delete and select those
 * stickers. Counts are taken relative to the children already in the layer.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import media.editor.photo.frame.core.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import valnetor.camera3d.effect.photoeditor.photoframe.sticlerdemo.Maker_StickerView;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    private EditActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        activity = TestSupport.startEditor(TestSupport.writePhoto("photo.png", 400, 300));
    }

    /** Opens a sticker list with its button and taps the item at position, after layout. */
    private RecyclerView openList(int buttonId) {
        // Idling lets the list get its adapter and lay out; every button shows its items in the
        // same rvselect list.
        activity.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.rvselect);
    }

    /**
     * Only positions laid out on screen have a view holder, so other positions make this throw;
     * the click goes to the inner item_sticker view, not to the row.
     */
    private void tapItem(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_sticker).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Maker_StickerView sticker(int index) {
        return (Maker_StickerView) activity.stickerLayer.getChildAt(index);
    }

    @Test
    public void stickersAreAddedMovedDeletedAndSelected() {
        RecyclerView list = openList(R.id.icsnap);
        assertEquals(50, list.getAdapter().getItemCount());
        int before = activity.stickerLayer.getChildCount();
        tapItem(list, 0);
        tapItem(list, 1);
        assertEquals(before + 2, activity.stickerLayer.getChildCount());
        // Adding a sticker puts the newest one in edit and takes the previous one out of edit.
        Maker_StickerView first = sticker(before), second = sticker(before + 1);
        assertFalse(first.isInEdit());
        assertTrue(second.isInEdit());

        // Content rects are in layer coordinates, which touchLayer shifts by the layer's Config
        // offsets into window coordinates.
        RectF start = second.getContentRect();
        RectF firstRect = first.getContentRect();
        assertTrue(start.width() > 0);
        // A drag of (60, 40) in two moves must shift the content by exactly that, within half a
        // pixel, and leave the other sticker where it was.
        TestSupport.touchLayer(activity, MotionEvent.ACTION_DOWN, start.centerX(), start.centerY());
        TestSupport.touchLayer(activity, MotionEvent.ACTION_MOVE, start.centerX() + 30, start.centerY() + 20);
        TestSupport.touchLayer(activity, MotionEvent.ACTION_MOVE, start.centerX() + 60, start.centerY() + 40);
        TestSupport.touchLayer(activity, MotionEvent.ACTION_UP, start.centerX() + 60, start.centerY() + 40);
        RectF moved = second.getContentRect();
        assertEquals(start.left + 60, moved.left, 0.5f);
        assertEquals(start.top + 40, moved.top, 0.5f);
        assertEquals(firstRect, first.getContentRect());

        // the delete handle sits on the image's top-left corner
        TestSupport.touchLayer(activity, MotionEvent.ACTION_DOWN, moved.left, moved.top);
        TestSupport.touchLayer(activity, MotionEvent.ACTION_UP, moved.left, moved.top);
        // The second sticker is removed, so the first one stays at index before.
        assertEquals(before + 1, activity.stickerLayer.getChildCount());
        assertEquals(first, sticker(before));

        // a tap on the image of the sticker not in edit selects it
        TestSupport.touchLayer(activity, MotionEvent.ACTION_DOWN, firstRect.left + 5, firstRect.top + 5);
        TestSupport.touchLayer(activity, MotionEvent.ACTION_UP, firstRect.left + 5, firstRect.top + 5);
        // Selecting with a tap that has no move must not shift the sticker.
        assertTrue(first.isInEdit());
        assertEquals(firstRect, first.getContentRect());
    }

    @Test
    public void captionTapAddsThatCaptionsSticker() {
        RecyclerView list = openList(R.id.icabc);
        // The caption list has 40 items; position 2 is expected to draw text_00003.
        assertEquals(40, list.getAdapter().getItemCount());
        int before = activity.stickerLayer.getChildCount();
        tapItem(list, 2);
        assertEquals(before + 1, activity.stickerLayer.getChildCount());
        Maker_StickerView caption = sticker(before);
        assertTrue(caption.isInEdit());

        // Renders the sticker view and compares the source drawable's centre pixel with the pixel
        // at the content rect's centre, so the caption must be drawn from that drawable without
        // changing its centre colour.
        Bitmap drawn = Bitmap.createBitmap(caption.getWidth(), caption.getHeight(), Bitmap.Config.ARGB_8888);
        caption.draw(new Canvas(drawn));
        Bitmap source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.text_00003);
        RectF rect = caption.getContentRect();
        assertEquals(source.getPixel(source.getWidth() / 2, source.getHeight() / 2),
                drawn.getPixel((int) rect.centerX(), (int) rect.centerY()));
    }
}
