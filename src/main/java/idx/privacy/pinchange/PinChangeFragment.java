package idx.privacy.pinchange;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import idx.privacy.BaseFragment;

/**
 * Four required views; the save control is bound as a plain TextView, not a Button.
 */
public class PinChangeFragment extends BaseFragment {
    @BindView
    EditText editTextOldPin;
    @BindView
    EditText editTextNewPin;
    @BindView
    EditText editTextRepeatedPin;
    @BindView
    TextView buttonSave;
}
