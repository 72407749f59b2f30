package idx.privacy.gallery;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import idx.privacy.R;

/**
 * Fields are filled by GalleryFragment_ViewBinding from the inflated layout and set back to null
 * on unbind, so they are only usable between bind and unbind.
 */
public class GalleryFragment extends Fragment {

    @BindView(R.id.fab_lock_unlock)
    FloatingActionButton fabLockUnlock;
    @BindView(R.id.fab_select)
    FloatingActionButton fabSelect;
    @BindView(R.id.selected_view)
    TextView selectedView;
    @BindView(R.id.no_images_or_videos)
    LinearLayout noImagesOrVideos;
    @BindView(R.id.progress)
    ProgressBar progressBar;

}
