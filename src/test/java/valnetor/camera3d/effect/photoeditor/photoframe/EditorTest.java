/*
 * Robolectric tests of EditActivity's photo layout, its frame choice and its save path. The photo
 * is scaled to the screen width inside a square layer under a default frame. Frame thumbnails swap
 * or remove the frame. Done writes a square JPEG, lists it in MediaStore and opens
 * Ch_ShareImageActivity. Without external storage the save goes to the app's files folder, and a
 * permission result of request code 102 either does nothing (denied) or saves again (granted).
 * setUp sets the shared ad state and an inline executor before each editor starts.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import valnetor.camera3d.effect.photoeditor.photoframe.multitouch.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        // Splash leaves the shared ad state at "true" before any editor opens.
        GlobalClass.getInstance().setState("true");
        // AsyncTask work runs inline, so saving is done when the menu click and idle return.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @Test
    public void opensPhotoAtScreenWidthUnderFrame17() throws Exception {
        EditActivity editor = TestSupport.startEditor(TestSupport.writePhoto("p.png", 400, 300));
        ViewGroup layer = editor.findViewById(R.id.rlphoto);
        // The photo layer is a 320x320 square; the 400x300 photo is scaled by 0.8 to 320x240, as
        // checked below.
        assertEquals(320, layer.getWidth());
        assertEquals(320, layer.getHeight());
        PhotoView photo = (PhotoView) ((ViewGroup) editor.findViewById(R.id.rlend)).getChildAt(0);
        assertEquals(320, photo.getImage().getWidth());
        assertEquals(240, photo.getImage().getHeight());
        // A freshly opened editor shows frame 17 without any tap.
        assertTrue(frame(editor).sameAs(asset(editor, "frames/frame_00017.png")));
    }

    @Test
    public void fileThatIsNoImageShowsToastAndCloses() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        try (FileWriter out = new FileWriter(text)) {
            out.write("not a photo");
        }
        EditActivity editor = TestSupport.startEditor(text);
        assertEquals("Couldn't handle this image, It has large size!", ShadowToast.getTextOfLatestToast());
        // On a file that will not decode, no PhotoView is added and the editor closes after the
        // toast.
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.rlend)).getChildCount());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void frameThumbnailsReplaceAndRemoveTheFrame() throws Exception {
        EditActivity editor = TestSupport.startEditor(TestSupport.writePhoto("p.png", 400, 300));
        tap(editor, "frames/thumb_frame_00005.png");
        assertTrue(frame(editor).sameAs(asset(editor, "frames/frame_00005.png")));
        // The thumbnail at index 0 clears the frame, so the frame ImageView has no drawable.
        tap(editor, "frames/thumb_frame_00000.png");
        assertNull(frame(editor));
    }

    @Test
    public void saveWritesSquareJpegToGalleryAndOpensShare() throws Exception {
        EditActivity editor = TestSupport.startEditor(TestSupport.writePhoto("p.png", 400, 300));
        shadowOf(editor).clickMenuItem(R.id.menu_crop);
        ShadowLooper.idleMainLooper();

        // Exactly one file must land in the Pictures folder, and only enforces that.
        File saved = only(new File(Environment.getExternalStorageDirectory(), "Pictures/PhotoFrameEditor"));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath(), opts);
        assertEquals("image/jpeg", opts.outMimeType);
        assertEquals(320, jpeg.getWidth());
        assertEquals(320, jpeg.getHeight());
        // The photo inside the frame, the frame's border at the corner.
        PhotoView photo = (PhotoView) ((ViewGroup) editor.findViewById(R.id.rlend)).getChildAt(0);
        // JPEG is lossy, so the centre pixel is compared within a tolerance, not exactly.
        assertClose(photo.getImage().getPixel(160, 120), jpeg.getPixel(160, 120));
        assertClose(frame(editor).getPixel(8, 8), jpeg.getPixel(5, 5));
        assertSharedAndListed(editor, saved);
    }

    @Test
    public void saveWithoutStorageGoesToAppFilesAndPermissionResultRetries() throws Exception {
        EditActivity editor = TestSupport.startEditor(TestSupport.writePhoto("p.png", 400, 300));
        // Once storage is unmounted, the same save must fall back to the app's own files folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(editor).clickMenuItem(R.id.menu_crop);
        ShadowLooper.idleMainLooper();
        File dir = new File(editor.getFilesDir(), "PhotoFrameEditor");
        File first = only(dir);
        assertSharedAndListed(editor, first);

        // The file name holds the time in ms.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // Request code 102 with a denial (-1) neither saves nor opens the share screen.
        editor.onRequestPermissionsResult(102, perms, new int[] {-1});
        ShadowLooper.idleMainLooper();
        assertEquals(1, dir.listFiles().length);
        assertNull(shadowOf(editor).getNextStartedActivity());

        // A grant (0) repeats the save, which adds a second file.
        editor.onRequestPermissionsResult(102, perms, new int[] {0});
        ShadowLooper.idleMainLooper();
        assertEquals(2, dir.listFiles().length);
        // Removing the first file lets only find the new one and check that it too was shared and
        // listed.
        first.delete();
        assertSharedAndListed(editor, only(dir));
    }

    private static void tap(EditActivity editor, String item) {
        RecyclerView list = editor.findViewById(R.id.rvselect);
        // A thumbnail's index in effectFiles is used as its adapter position.
        int position = Arrays.asList(editor.effectFiles).indexOf(item);
        // findViewHolderForAdapterPosition returns a holder only for a bound item, so the
        // thumbnail must already be laid out.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Bitmap frame(EditActivity editor) {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivframe)).getDrawable();
        // Returns null when the frame has been removed, which lets the test assert that no frame
        // is shown.
        return shown == null ? null : shown.getBitmap();
    }

    private static Bitmap asset(EditActivity editor, String path) throws Exception {
        return BitmapFactory.decodeStream(editor.getAssets().open(path));
    }

    private static File only(File dir) {
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    private static void assertClose(int expected, int actual) {
        // Red and green must each differ by less than 12; blue is not compared.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12);
    }

    private static void assertSharedAndListed(EditActivity editor, File saved) {
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Ch_ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved.getPath(), share.getData().getPath());
        // The saved file must also appear in MediaStore, found through its _data path, with mime
        // type image/jpeg.
        try (Cursor row = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"mime_type"}, "_data = ?", new String[] {saved.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("image/jpeg", row.getString(0));
        }
    }
}
