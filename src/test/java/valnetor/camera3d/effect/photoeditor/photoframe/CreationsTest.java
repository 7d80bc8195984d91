/*
 * Robolectric tests of the saved-photo screens. CreationActivity lists the app's saved photos,
 * newest first, in a grid, and opens a viewer on tap. ViewSharePhotoActivity and ViewPhotoActivity
 * show one photo and close on home, and the first can also share it. FullimgActivity deletes
 * through a Yes/No dialog or shares. Photos come from TestSupport.savedPhoto with a date value,
 * and the delete tests keep a list activity open to check that it shrinks.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
    }

    @Test
    public void listShowsSavedPhotosNewestFirstAndTapOpensViewer() throws Exception {
        File older = TestSupport.savedPhoto("older.png", 1000);
        File newer = TestSupport.savedPhoto("newer.png", 2000);
        // This MediaStore row has the newest date_added (3000), yet its file lies outside the
        // saved-photo folder, so the list must leave it out.
        ContentValues elsewhere = new ContentValues();
        elsewhere.put("_data", TestSupport.writePhoto("elsewhere.png", 20, 20).getAbsolutePath());
        elsewhere.put("date_added", 3000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, elsewhere);

        CreationActivity list = TestSupport.start(CreationActivity.class, new Intent());
        GridView grid = list.findViewById(R.id.gvalbum);
        assertEquals(View.GONE, list.findViewById(R.id.ivnophoto).getVisibility());
        // Only the two saved photos are counted; the newer one, dated 2000, comes before the older
        // one, dated 1000.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer.getAbsolutePath(), grid.getAdapter().getItem(0));
        assertEquals(older.getAbsolutePath(), grid.getAdapter().getItem(1));
        assertTrue(TestSupport.showsBitmap((ImageView) grid.getChildAt(1)));

        // A tap on position 1 must open the viewer on the older photo.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewSharePhotoActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), view.getData().getPath());
    }

    @Test
    public void emptyListShowsPlaceholder() {
        CreationActivity list = TestSupport.start(CreationActivity.class, new Intent());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ivnophoto).getVisibility());
        // With nothing saved, no adapter is set at all, not merely an empty one.
        assertNull(((GridView) list.findViewById(R.id.gvalbum)).getAdapter());
    }

    @Test
    public void viewersShowPhotoShareItAndHomeFinishes() throws Exception {
        File photo = TestSupport.savedPhoto("shown.png", 1000);
        // The raw path is parsed as a URI, so getData().getPath() gives the same file path back.
        Intent data = new Intent().setData(Uri.parse(photo.getAbsolutePath()));
        ViewSharePhotoActivity viewer = TestSupport.start(ViewSharePhotoActivity.class, data);
        assertTrue(TestSupport.showsBitmap(viewer.findViewById(R.id.ivphoto)));
        shadowOf(viewer).clickMenuItem(R.id.menu_crop);
        assertEquals("image/*", TestSupport.sentFile(viewer, photo).getType());
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());

        ViewPhotoActivity plain = TestSupport.start(ViewPhotoActivity.class, new Intent(data));
        assertTrue(TestSupport.showsBitmap(plain.findViewById(R.id.ivphoto)));
        shadowOf(plain).clickMenuItem(android.R.id.home);
        assertTrue(plain.isFinishing());
    }

    private static FullimgActivity fullImage(File photo) {
        // The photo reaches FullimgActivity as a plain path string under the uri extra.
        FullimgActivity full = TestSupport.start(FullimgActivity.class, new Intent().putExtra("uri", photo.getAbsolutePath()));
        full.findViewById(R.id.delete).performClick();
        // Idling the looper lets the confirmation dialog appear before the caller looks for it.
        ShadowLooper.idleMainLooper();
        return full;
    }

    @Test
    public void deleteYesRemovesFileAndShrinksOpenList() throws Exception {
        TestSupport.savedPhoto("kept.png", 1000);
        File doomed = TestSupport.savedPhoto("doomed.png", 2000);
        CreationActivity list = TestSupport.start(CreationActivity.class, new Intent());

        FullimgActivity full = fullImage(doomed);
        ShadowDialog.getLatestDialog().findViewById(R.id.Txt_Yes).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(doomed.exists());
        assertTrue(full.isFinishing());
        // The list that is already open drops from two paths to one without being restarted.
        assertEquals(1, list.imagePaths.size());
        assertEquals(1, ((GridView) list.findViewById(R.id.gvalbum)).getAdapter().getCount());
    }

    @Test
    public void deleteNoKeepsFileAndShareSendsIt() throws Exception {
        File photo = TestSupport.savedPhoto("kept.png", 1000);
        FullimgActivity full = fullImage(photo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.Txt_No).performClick();
        ShadowLooper.idleMainLooper();
        // No only closes the dialog; the file and the activity remain.
        assertFalse(dialog.isShowing());
        assertTrue(photo.exists());
        assertFalse(full.isFinishing());

        full.findViewById(R.id.share).performClick();
        // sentFile checks that the share names this file.
        TestSupport.sentFile(full, photo);
    }
}
