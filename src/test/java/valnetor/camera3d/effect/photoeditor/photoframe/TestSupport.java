package valnetor.camera3d.effect.photoeditor.photoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import media.editor.photo.frame.core.util.Config;
import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/**
 * What the tests share: the device's MediaStore and storage, a photo file, and EditActivity
 * started the way MainActivity starts it.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Registers the MediaStore stand-in and mounts external storage, as on a device. FileProvider
     * keeps its roots statically, and each test has new folders, so its cache is cleared.
     */
    public static void device() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A w x h PNG photo with a colour gradient, so every filter has something to change. */
    public static File writePhoto(String name, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                bitmap.setPixel(x, y, Color.rgb(255 * x / w, 255 * y / h, (x / 8 + y / 8) % 2 == 0 ? 60 : 190));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A file in Pictures/FOLDER_NAME entered in the MediaStore stand-in with the given date_added. */
    public static File savedPhoto(String name, long dateAdded) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/PhotoFrameEditor");
        dir.mkdirs();
        File file = new File(dir, name);
        File photo = writePhoto(name, 40, 40);
        photo.renameTo(file);
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("date_added", dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** EditActivity started with a photo's path as intent data, laid out and idle. */
    public static EditActivity startEditor(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.setData(Uri.parse(photo.getAbsolutePath()));
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static boolean showsBitmap(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    /** The last chooser's ACTION_SEND, whose FileProvider Uri reads back the file. */
    public static Intent sentFile(Activity activity, File file) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("valnetor.camera3d.effect.photoeditor.photoframe.fileprovider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        return send;
    }

    /** A touch at (x, y) in EditActivity's sticker layer coordinates, sent as the window sends it. */
    public static void touchLayer(EditActivity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                x + Config.getOffsetX(activity.stickerLayer), y + Config.getOffsetY(activity.stickerLayer), 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }
}
