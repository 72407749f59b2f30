package idx.privacy.imagelocker;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

import idx.privacy.BaseFragment;
import idx.privacy.R;

/**
 * Both fields are set by ImageLockerFragment_ViewBinding and are null after unbind.
 */
public class ImageLockerFragment extends BaseFragment {

    @BindView(R.id.tab_layout_image_locker)
    TabLayout tabLayout;

    @BindView(R.id.view_pager_image_locker)
    ViewPager viewPager;
}
