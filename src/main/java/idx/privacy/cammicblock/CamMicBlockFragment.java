package idx.privacy.cammicblock;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import idx.privacy.BaseFragment;

/**
 * Fields are filled by CamMicBlockFragment_ViewBinding and set back to null on unbind, so they are
 * only usable between binding and unbinding.
 */
public abstract class CamMicBlockFragment extends BaseFragment {

    @BindView
    TextView appDisabled;
    @BindView
    ProgressBar progress;
    @BindView
    ImageView backButton;
    @BindView
    RecyclerView appsList;
    @BindView
    CheckBox camMainSwitch;
    @BindView
    CheckBox micMainSwitch;

    /**
     * Wired to the go_back_button view by the binding class, which passes the clicked view
     * through.
     */
    @OnClick
    public abstract void goBack(View view);
}
