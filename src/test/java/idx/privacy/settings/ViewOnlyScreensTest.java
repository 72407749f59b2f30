/*
 * Walks one launched activity through eight screens in turn. Each screen is opened through the app
 * controller and the main looper is idled. The test then checks that the screen became the
 * activity's current fragment and that each listed view exists, is shown and has a non-zero size.
 * The whole window is then drawn to a PNG named after the fragment class; native graphics mode is
 * what makes that drawing produce real pixels.
 */
package idx.privacy.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import idx.privacy.AppController;
import idx.privacy.BaseFragment;
import idx.privacy.MainActivity;
import idx.privacy.R;
import idx.privacy.TestLauncher;
import idx.privacy.changepinpattern.ChangePinPatternFragment;
import idx.privacy.gallery.GalleryFragment;
import idx.privacy.imagelocker.ImageLockerFragment;
import idx.privacy.patternchange.PatternChangeFragment;
import idx.privacy.patternsetup.PatternSetupFragment;
import idx.privacy.pinchange.PinChangeFragment;
import idx.privacy.pinsetup.PinSetupFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The screens that only declare their views: each opens through the app's AppController, as the
 * drawer opens a screen, and shows every view its binding names. A screenshot of each is written
 * to screens/ in the build directory.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewOnlyScreensTest {

    @Test
    public void eachScreenOpensAndShowsItsViews() throws Exception {
        // All screens share this one activity, so each open replaces the fragment the previous one
        // left current.
        MainActivity activity = TestLauncher.launch();
        open(activity, new SettingsFragment(), R.id.pin_view, R.id.pattern_view, R.id.fingerprint_view,
                R.id.pin_selected, R.id.pattern_selected, R.id.fingerprint_selected);
        open(activity, new ChangePinPatternFragment(), R.id.change_pin, R.id.change_pattern);
        open(activity, new PinSetupFragment(), R.id.new_pin, R.id.repeat_pin);
        open(activity, new PinChangeFragment(), R.id.old_pin, R.id.new_pin, R.id.repeat_pin, R.id.button_save_pin);
        open(activity, new PatternSetupFragment(), R.id.pattern_lock_view, R.id.pattern_explanation);
        open(activity, new PatternChangeFragment(), R.id.pattern_lock_view, R.id.pattern_text);
        open(activity, new GalleryFragment(), R.id.progress, R.id.fab_lock_unlock, R.id.fab_select,
                R.id.selected_view, R.id.no_images_or_videos);
        open(activity, new ImageLockerFragment(), R.id.tab_layout_image_locker, R.id.view_pager_image_locker);
    }

    /**
     * Each failure message is the view's resource entry name, so the report says which view is
     * missing or empty.
     */
    private static void open(MainActivity activity, BaseFragment fragment, int... ids) throws Exception {
        AppController.getInstance().navigateTo(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame proves the current fragment is this very instance and not some other fragment
        // of the same class.
        assertSame(fragment, activity.getCurrentFragment());
        View root = fragment.getView();
        for (int id : ids) {
            View view = root.findViewById(id);
            String name = activity.getResources().getResourceEntryName(id);
            assertNotNull(name, view);
            // isShown also requires every ancestor to be visible. The size is checked separately
            // because a visible view can still be laid out at 0 by 0.
            assertTrue(name, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
        screenshot(activity, fragment.getClass().getSimpleName());
    }

    private static void screenshot(MainActivity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. An unlaid decor would have zero width
        // or height, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // robolectric.properties sits in the build directory's test-classes.
        File testClasses = new File(ViewOnlyScreensTest.class.getClassLoader().getResource("robolectric.properties").toURI()).getParentFile();
        // screens sits beside test-classes. mkdirs does nothing if it already exists, and a file
        // with the same fragment name is overwritten.
        File dir = new File(testClasses.getParentFile(), "screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        // The quality argument of 100 has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
