/*
 * Assigns an ImageLockerFragment's tab layout and view pager from the inflated view by id and
 * type; unbind clears both fields and the target, so a repeat call throws.
 */
package idx.privacy.imagelocker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import idx.privacy.R;

public class ImageLockerFragment_ViewBinding implements Unbinder {
  private ImageLockerFragment target;

  public ImageLockerFragment_ViewBinding(ImageLockerFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view has a different type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_image_locker, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_image_locker, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ImageLockerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
