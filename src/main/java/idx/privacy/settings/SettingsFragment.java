/*
 * Shows the settings screen with pin, pattern and fingerprint rows and a selection mark for each,
 * binding those views through ButterKnife when the view is created and releasing them when it is
 * destroyed. No click handling or selection logic lives here; it only holds the bound views.
 */
package idx.privacy.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import idx.privacy.BaseFragment;
import idx.privacy.R;

public class SettingsFragment extends BaseFragment {
    @BindView(R.id.pin_view)
    LinearLayout pinView;
    @BindView(R.id.pattern_view)
    LinearLayout patternView;
    @BindView(R.id.fingerprint_view)
    LinearLayout fingerprintView;

    @BindView(R.id.pin_selected)
    ImageView pinSelected;
    @BindView(R.id.pattern_selected)
    ImageView patternSelected;
    @BindView(R.id.fingerprint_selected)
    ImageView fingerprintSelected;

    /**
     * Kept from bind so onDestroyView can release the views; unbinding the same one a second time
     * throws.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls all six bound fields, so none of them may be touched until onCreateView binds a
        // new view.
        unbinder.unbind();
    }
}
