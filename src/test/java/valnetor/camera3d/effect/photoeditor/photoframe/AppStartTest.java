/*
 * Robolectric tests of the way the app starts up: Splash opens MainActivity after its delay, even
 * without an ad. MainActivity's pick button goes through a picker result to EditActivity, and its
 * creation button opens CreationActivity. The results are delivered by hand through the shadow
 * activity, so each test controls what the picker returns.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
    }

    @Test
    public void splashOpensMainActivityAfterSixSeconds() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // After five seconds no activity has started yet; the extra second at the next step
        // crosses the six-second mark.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, splash.isFinishing());
    }

    @Test
    public void splashStillOpensMainActivityWhenTheAdIsMissing() {
        // A null interstitial ad in the shared GlobalClass must not block the move on to
        // MainActivity.
        GlobalClass.getInstance().interstitialAd = null;
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, splash.isFinishing());
    }

    @Test
    public void pickedPhotoOpensEditorWithItsPath() throws Exception {
        File photo = TestSupport.writePhoto("picked.png", 40, 30);
        ContentValues values = new ContentValues();
        // The _data column ties the MediaStore row to the file, so MainActivity can turn the
        // picked content URI back into a file path.
        values.put("_data", photo.getAbsolutePath());
        Uri picked = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_pick).performClick();
        // The picker is started for a result, and its intent is needed to deliver the result in
        // the next steps.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives a URI whose path is the picked file's absolute path.
        assertEquals(photo.getAbsolutePath(), edit.getData().getPath());
    }

    @Test
    public void cancelledPickOpensNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_pick).performClick();
        // The pick intent is read back here only so the cancelled result can be matched to it.
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A RESULT_CANCELED with null data must start nothing further.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void myCreationOpensCreationActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_creation).performClick();
        assertEquals(CreationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
