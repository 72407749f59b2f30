package idx.privacy.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import idx.privacy.R;

/**
 * Holder for an app row with camera and microphone check boxes and their enclosing fields; all six
 * ids must be present in the row layout.
 */
class CamMicAdapter$ApplicationItemHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.app_list_icon)
    ImageView appIcon;

    @BindView(R.id.app_list_name)
    TextView appListName;

    @BindView(R.id.app_switch_cam)
    CheckBox appSwitchCam;

    @BindView(R.id.app_switch_mic)
    CheckBox appSwitchMic;

    @BindView(R.id.cam_field)
    LinearLayout camField;

    @BindView(R.id.mic_field)
    LinearLayout micField;

    /**
     * Binds the row view's fields to this holder.
     */
    protected CamMicAdapter$ApplicationItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
