/*
 * Inflates the PIN-change layout and binds three PIN entry fields and a save button to it through
 * ButterKnife. The save button is typed as a TextView and gets no click handling here, so the
 * fragment only exposes these views between onCreateView and onDestroyView.
 */
package idx.privacy.pinchange;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import idx.privacy.BaseFragment;
import idx.privacy.R;

public class PinChangeFragment extends BaseFragment {
    @BindView(R.id.old_pin)
    EditText editTextOldPin;
    @BindView(R.id.new_pin)
    EditText editTextNewPin;
    @BindView(R.id.repeat_pin)
    EditText editTextRepeatedPin;
    @BindView(R.id.button_save_pin)
    TextView buttonSave;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pin_change, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
