/*
 * Shows a full-screen, swipeable pager of media records and opens it at the record whose path was
 * passed in the intent. The load_type extra chooses the source list: 0, also the default when the
 * extra is absent, loads media through loadMedia, and any other value loads files through
 * loadFiles. Both callbacks locate the starting index, attach a new ImageViewerPagerAdapter and
 * jump to that index. On each page change the adapter is told to reset videos next to the selected
 * position.
 */
package idx.privacy;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import idx.privacy.imageviewer.ImageViewerPagerAdapter;
import idx.privacy.model.FileRecord;
import idx.privacy.scan.MediaSource;
import idx.privacy.scan.MediaStoreSource;

import java.util.List;

public class ImageViewerActivity extends AppCompatActivity {

    private ViewPager viewPager;

    /**
     * Returns the position of the first record whose path matches ignoring case, or 0 when nothing
     * matches or the list is empty, so the pager then opens at its first item.
     */
    private int indexOfImage(List<FileRecord> imageList, String imagePath) {
        // loop through list
        for (FileRecord fileRecord : imageList) {
            if (fileRecord.getPath().equalsIgnoreCase(imagePath)) {
                return imageList.indexOf(fileRecord);
            }
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // creates the view
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call and
        // the fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_image_viewer);
        MainActivity.billingFlag = true;
        // get incoming data
        final String imagePath = this.getIntent().getStringExtra("image_path");
        final int loadType = this.getIntent().getIntExtra("load_type", 0);

        // get views
        this.viewPager = this.findViewById(R.id.image_viewer_view_pager);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The adapter is attached only once the asynchronous load calls back, so page
                // events before then are skipped.
                if (viewPager.getAdapter() != null) {
                    ((ImageViewerPagerAdapter) viewPager.getAdapter()).resetAdjacentVideos(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (loadType == 0) {
            MediaStoreSource.getInstance(this).loadMedia(new MediaSource.MediaCallback() {
                @Override
                public void onMedia(List<FileRecord> imageList) {
                    // The index is taken from the same list the new adapter receives, and
                    // setCurrentItem runs after setAdapter so the position refers to that list.
                    final int index = ImageViewerActivity.this.indexOfImage(imageList, imagePath);
                    ImageViewerActivity.this.viewPager.setAdapter(new ImageViewerPagerAdapter(ImageViewerActivity.this.getSupportFragmentManager(), ImageViewerActivity.this, imageList));
                    ImageViewerActivity.this.viewPager.setCurrentItem(index);
                }
            });
        } else {
            MediaStoreSource.getInstance(this).loadFiles(new MediaSource.FileCallback() {
                @Override
                public void onFiles(List<FileRecord> imageList) {
                    final int index = ImageViewerActivity.this.indexOfImage(imageList, imagePath);
                    ImageViewerActivity.this.viewPager.setAdapter(new ImageViewerPagerAdapter(ImageViewerActivity.this.getSupportFragmentManager(), ImageViewerActivity.this, imageList));
                    ImageViewerActivity.this.viewPager.setCurrentItem(index);
                }
            });
        }
    }
}
