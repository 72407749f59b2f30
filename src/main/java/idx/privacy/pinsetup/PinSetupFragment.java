/*
 * Inflates the PIN-setup layout and binds its new-PIN and repeat-PIN inputs through ButterKnife.
 * It holds the Unbinder returned in onCreateView until onDestroyView uses it to clear those
 * fields.
 */
package idx.privacy.pinsetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import idx.privacy.BaseFragment;
import idx.privacy.R;

public class PinSetupFragment extends BaseFragment {
    @BindView(R.id.new_pin)
    EditText editTextNewPin;
    @BindView(R.id.repeat_pin)
    EditText editTextRepeatedPin;

    /**
     * Null until onCreateView runs, which onDestroyView depends on.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pin_setup, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
