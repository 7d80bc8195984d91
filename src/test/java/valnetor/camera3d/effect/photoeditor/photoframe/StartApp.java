/*
 * A runnable JUnit test that boots the app through Robolectric and follows its first hand-off.
 * main runs the one test and turns the result into an exit code. start launches whatever activity
 * the manifest marks as launcher, then builds the activity the splash asked for.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start example: does Android's part and no more. Robolectric creates the
 * application; this registers the MediaStore stand-in as the device holds it, launches the
 * launcher activity, lets the splash's 6 s pass and prints which screen shows and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Prints the trace of each failure, then exits with 1 if any test failed and 0 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher activity; if none is declared this is null and the next
        // line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName());
        // Advances the main looper's clock by 6 seconds so that delayed work posted by the splash
        // runs.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Robolectric records started activities but does not launch them, so the next screen is
        // built here from that intent; it is null if the splash started nothing.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("After the splash: " + screen.getSimpleName());
        printButtons(shown.getWindow().getDecorView());
    }

    /**
     * Depth-first walk that prints the text of each Button; other leaf views are skipped.
     */
    public static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("  button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
