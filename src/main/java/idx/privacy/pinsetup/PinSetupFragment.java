package idx.privacy.pinsetup;

import android.widget.EditText;

import butterknife.BindView;

import idx.privacy.BaseFragment;

/**
 * Only the new and repeated PIN fields; there is no old PIN on first setup.
 */
public class PinSetupFragment extends BaseFragment {
    @BindView
    EditText editTextNewPin;
    @BindView
    EditText editTextRepeatedPin;
}
