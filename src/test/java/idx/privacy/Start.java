/*
 * A command that runs the app under Robolectric and reports what it shows. main runs the single
 * test through JUnitCore, prints any failure traces and exits with 0 on success or 1 otherwise.
 * The test launches MainActivity. If the app started another activity, the test builds that one as
 * the visible screen. It prints the text of each screen and draws the visible window into
 * screen.png in the working directory. Native graphics mode is set so that drawing gives real
 * pixels.
 */
package idx.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start the app"): runs the app in Robolectric as its host, prints the
 * visible screen's text and writes screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code lets a shell or script tell whether the start succeeded.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity main = TestLauncher.launch();
        Activity visible = main;
        // An activity the app started comes up over MainActivity, as the host would show it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only an intent naming a component can be built here; with no started activity, or an
        // implicit one, MainActivity stays the visible screen.
        if (next != null && next.getComponent() != null) {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume, so its layout exists
            // before it is read and drawn.
            visible = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("=== " + visible.getClass().getSimpleName() + " ===");
        System.out.print(TestLauncher.screenText(visible));
        if (visible != main) {
            System.out.println("=== under it: MainActivity ===");
            System.out.print(TestLauncher.screenText(main));
        }

        View decor = visible.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which is known because setup has
        // resumed the activity.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen.png written)");
    }
}
