/*
 * Fills the five view fields of a GalleryFragment from an inflated layout and clears them again.
 * The constructor looks each view up by id and expected type, failing on a missing or mismatched
 * view, and unbind nulls the same fields and may succeed only once.
 */
package idx.privacy.gallery;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import idx.privacy.R;

public class GalleryFragment_ViewBinding implements Unbinder {
  private GalleryFragment target;

  public GalleryFragment_ViewBinding(GalleryFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.fabLockUnlock = Utils.findRequiredViewAsType(source, R.id.fab_lock_unlock, "field 'fabLockUnlock'", FloatingActionButton.class);
    target.fabSelect = Utils.findRequiredViewAsType(source, R.id.fab_select, "field 'fabSelect'", FloatingActionButton.class);
    target.selectedView = Utils.findRequiredViewAsType(source, R.id.selected_view, "field 'selectedView'", TextView.class);
    target.noImagesOrVideos = Utils.findRequiredViewAsType(source, R.id.no_images_or_videos, "field 'noImagesOrVideos'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GalleryFragment target = this.target;
    // A second unbind finds the target already cleared and throws, so each binding is released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view tree.
    target.progressBar = null;
    target.fabLockUnlock = null;
    target.fabSelect = null;
    target.selectedView = null;
    target.noImagesOrVideos = null;
  }
}
