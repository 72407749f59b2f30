/*
 * Inflates the image locker layout and binds its tab strip and view pager into fields with
 * ButterKnife. The fields are valid only between onCreateView and onDestroyView, which releases
 * them.
 */
package idx.privacy.imagelocker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import idx.privacy.BaseFragment;
import idx.privacy.R;

public class ImageLockerFragment extends BaseFragment {

    @BindView(R.id.tab_layout_image_locker)
    TabLayout tabLayout;

    @BindView(R.id.view_pager_image_locker)
    ViewPager viewPager;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_locker, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requires onCreateView to have run first, because unbinder is only assigned there.
        unbinder.unbind();
    }
}
