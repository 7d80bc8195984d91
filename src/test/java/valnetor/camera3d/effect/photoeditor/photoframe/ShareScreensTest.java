/*
 * Robolectric tests of the two share screens, Ch_ShareImageActivity and SaveActivity, each opened
 * with a saved photo's path as intent data. setUp mounts storage, registers a provider under the
 * media authority and writes a 40 x 40 photo under Pictures/PhotoFrameEditor with a MediaStore
 * row. Each button tap starts one activity. TestSupport.sentFile takes that chooser, checks that
 * it wraps an ACTION_SEND whose FileProvider Uri reads back the photo's bytes, and returns the
 * inner intent so the test can check its package or component.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

    /**
     * A fresh file for each test, made in setUp after device() has cleared FileProvider's cached
     * roots.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        photo = TestSupport.savedPhoto("shared.png", 1000);
    }

    /**
     * The data is a bare filesystem path with no scheme; TestSupport.start sets the component,
     * runs the lifecycle to resumed and idles the main looper.
     */
    private <T extends Activity> T start(Class<T> type) {
        return TestSupport.start(type, new Intent().setData(Uri.parse(photo.getAbsolutePath())));
    }

    @Test
    public void shareButtonsStartChoosersAimedAtTheirApps() throws Exception {
        Ch_ShareImageActivity share = start(Ch_ShareImageActivity.class);
        assertTrue(TestSupport.showsBitmap(share.findViewById(R.id.mainImageView)));
        assertEquals(View.GONE, share.findViewById(R.id.ad_view).getVisibility());
        // Layout check: the image must have positive height and overlap neither the back button
        // above it nor the share bar below it.
        View image = share.findViewById(R.id.mainImageView);
        assertTrue(image.getHeight() > 0);
        assertTrue(image.getTop() >= share.findViewById(R.id.btn_back).getBottom());
        assertTrue(image.getBottom() <= share.findViewById(R.id.share_bar).getTop());
        int[] buttons = {R.id.facebook, R.id.insta, R.id.whatsup, R.id.share};
        // Matched by index with buttons; null for the generic share button means its send intent
        // names no package. sentFile consumes the next started activity, so each click is checked
        // against its own chooser.
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp", null};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            assertEquals(packages[i], TestSupport.sentFile(share, photo).getPackage());
        }
    }

    @Test
    public void shareHomeReturnsToMainAndBackFinishes() {
        Ch_ShareImageActivity share = start(Ch_ShareImageActivity.class);
        share.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        // Masking with both flags only requires both bits to be set; other flags on the intent are
        // allowed.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(flags, home.getFlags() & flags);
        assertTrue(share.isFinishing());

        // A second instance, since the first is already finishing; back must finish it without
        // starting anything.
        share = start(Ch_ShareImageActivity.class);
        share.findViewById(R.id.btn_back).performClick();
        assertTrue(share.isFinishing());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    private static void shareTarget(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), info);
    }

    @Test
    public void saveSlotsPutPreferredAppsFirstAndTapAimsAtTarget() throws Exception {
        // Registered as WhatsApp, Mail, Facebook, but the slots must show Facebook, WhatsApp,
        // Mail, so SaveActivity orders them itself rather than keeping the query's order.
        shareTarget("com.whatsapp", "WhatsApp");
        shareTarget("com.example.mail", "Mail");
        shareTarget("com.facebook.katana", "Facebook");
        SaveActivity save = start(SaveActivity.class);
        int[] slots = {R.id.ivshare1, R.id.ivshare2, R.id.ivshare3};
        int[] labels = {R.id.tvshare1, R.id.tvshare2, R.id.tvshare3};
        String[] names = {"Facebook", "WhatsApp", "Mail"};
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.example.mail"};
        for (int i = 0; i < slots.length; i++) {
            assertEquals(names[i], ((TextView) save.findViewById(labels[i])).getText().toString());
            save.findViewById(slots[i]).performClick();
            assertEquals(new ComponentName(packages[i], packages[i] + ".Share"), TestSupport.sentFile(save, photo).getComponent());
        }
    }

    @Test
    public void saveThumbnailOpensViewerAndMoreStartsPlainChooser() throws Exception {
        SaveActivity save = start(SaveActivity.class);
        assertTrue(TestSupport.showsBitmap(save.findViewById(R.id.ivsharephoto)));
        save.findViewById(R.id.ivsharephoto).performClick();
        // The thumbnail's intent must carry the photo's path as its data.
        Intent view = shadowOf(save).getNextStartedActivity();
        assertEquals(ViewPhotoActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), view.getData().getPath());

        // The more button's chooser must not be tied to any one component.
        save.findViewById(R.id.ivsharemore).performClick();
        assertNull(TestSupport.sentFile(save, photo).getComponent());
    }
}
