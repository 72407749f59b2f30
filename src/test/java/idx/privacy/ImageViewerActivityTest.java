/*
 * Opens ImageViewerActivity on a list of media and checks the page count, the starting page, image
 * decoding and video play and pause. In one test the list comes from a content provider registered
 * under the media store authority, in the other from files in the app's images folder. The
 * provider answers the external images URI with the rows the test gave it and any other URI with
 * an empty cursor, so the activity finds no videos there. Loading runs in the background, so the
 * helpers poll the main looper until the adapter or the decoded drawable appears.
 */
package idx.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    /** Stands in for the device's media store: the images it was given, no videos. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static so the test can fill it before the provider instance is registered.
         */
        static MatrixCursor images;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return images;
            }
            // An empty cursor with the requested columns lets the caller read column indexes
            // without getting any rows.
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes an 8 by 6 PNG, creating the folder first. The .mp4 file below is the same PNG under
     * another name; only its name differs.
     */
    private static File image(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * The load type is 0 for the media store in one test and 1 for a storage folder in the other.
     * The loop polls up to 500 times at 10 ms, about five seconds, for the adapter to be set.
     */
    private static ViewPager open(String path, int loadType) throws Exception {
        TestLauncher.enableClicks();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                .putExtra("image_path", path).putExtra("load_type", loadType);
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.image_viewer_view_pager);
        for (int i = 0; i < 500 && pager.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("media loaded", pager.getAdapter());
        return pager;
    }

    private static View page(ViewPager pager, int position) throws Exception {
        Fragment fragment = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return fragment.getView();
    }

    @Test
    public void opensMediaStoreImageByNameAndPagesToTheNext() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File[] files = {image(dcim, "old.png"), image(dcim, "middle.png"), image(dcim, "new.png")};
        FakeMediaStore.images = new MatrixCursor(new String[]{"_id", "_data", "bucket_display_name", "datetaken"});
        for (int i = 0; i < files.length; i++) {
            // Taken dates of 0, 1000 and 2000 ms make new.png the newest and old.png the oldest.
            FakeMediaStore.images.addRow(new Object[]{String.valueOf(i), files[i].getAbsolutePath(), "DCIM", 1000L * i});
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new FakeMediaStore());

        // Newest first: new, middle, old. The named image is the second page.
        ViewPager pager = open(files[1].getAbsolutePath().toUpperCase(), 0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        ImageView shown = page(pager, 2).findViewById(R.id.image);
        // Decoding happens off the main thread, so the drawable is polled for in the same way as
        // the adapter.
        for (int i = 0; i < 500 && shown.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertNotNull("image decoded into the page", shown.getDrawable());
    }

    @Test
    public void opensStorageFolderFilesWithVideosThatPlayAndPause() throws Exception {
        File folder = new File(PSApplication.getImagesDirPath());
        image(folder, "a_photo.png");
        File video = image(folder, "v_clip.mp4");

        ViewPager pager = open(video.getAbsolutePath(), 1);
        // Both files in the folder become pages, and the page opened on the .mp4 file shows the
        // video view instead of the image.
        assertEquals(2, pager.getAdapter().getCount());
        View page = page(pager, pager.getCurrentItem());
        assertEquals(View.GONE, page.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_view).getVisibility());

        VideoView player = page.findViewById(R.id.video);
        View playPause = page.findViewById(R.id.button_play_pause);
        playPause.performClick();
        // The first click starts playback at once. The second, after the looper has idled, pauses
        // it.
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        playPause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!player.isPlaying());
    }
}
