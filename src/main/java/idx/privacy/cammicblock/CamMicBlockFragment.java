/*
 * Declares the views that the camera and microphone blocking screen reads, which
 * CamMicBlockFragment_ViewBinding fills in, and leaves the back button's action to a subclass.
 */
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
import idx.privacy.R;

public abstract class CamMicBlockFragment extends BaseFragment {

    @BindView(R.id.app_disabled)
    TextView appDisabled;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.go_back_button)
    ImageView backButton;
    @BindView(R.id.apps_list)
    RecyclerView appsList;
    @BindView(R.id.cam_main_switch)
    CheckBox camMainSwitch;
    @BindView(R.id.mic_main_switch)
    CheckBox micMainSwitch;

    /**
     * Called with the tapped back button view by the debounced listener that the binding sets;
     * each subclass decides where this leads.
     */
    @OnClick(R.id.go_back_button)
    public abstract void goBack(View view);
}
