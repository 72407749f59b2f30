/*
 * Inflates the gallery layout and binds its two floating action buttons, selection label,
 * empty-state panel and progress bar into fields through ButterKnife, releasing them when the view
 * is destroyed. The fields hold views only between onCreateView and onDestroyView.
 */
package idx.privacy.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import idx.privacy.BaseFragment;
import idx.privacy.R;

public class GalleryFragment extends BaseFragment {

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

    /**
     * Holds the binding made in onCreateView; onDestroyView calls unbind on it, so the two must
     * run in that order or this is still null.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
