/*
 * Binds a camera-and-microphone row of the CamMicAdapter to its ApplicationItemHolder, through
 * Butter Knife's Unbinder. It wires two check boxes, the app's icon and name, and the container
 * around each toggle. The constructor performs all lookups at once against the given row view.
 * unbind later nulls the same fields, so the holder must not be used after that.
 */
package idx.privacy.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import idx.privacy.R;

public class CamMicAdapter$ApplicationItemHolder_ViewBinding implements Unbinder {
    private CamMicAdapter.ApplicationItemHolder target;

    public CamMicAdapter$ApplicationItemHolder_ViewBinding(CamMicAdapter.ApplicationItemHolder target, View view) {
        this.target = target;
        // Both toggles are looked up as CheckBox, so the row layout must declare these ids as
        // CheckBox or a subclass. Otherwise the typed lookup throws while the holder is being
        // built.
        target.appSwitchCam = Utils.findRequiredViewAsType(view, R.id.app_switch_cam, "field 'appSwitchCam'", CheckBox.class);
        target.appSwitchMic = Utils.findRequiredViewAsType(view, R.id.app_switch_mic, "field 'appSwitchMic'", CheckBox.class);
        target.appIcon = Utils.findRequiredViewAsType(view, R.id.app_list_icon, "field 'appIcon'", ImageView.class);
        target.appListName = Utils.findRequiredViewAsType(view, R.id.app_list_name, "field 'appListName'", TextView.class);
        // The containers are bound separately from their check boxes, so each field and its toggle
        // are distinct views on the holder.
        target.camField = Utils.findRequiredViewAsType(view, R.id.cam_field, "field 'camField'", LinearLayout.class);
        target.micField = Utils.findRequiredViewAsType(view, R.id.mic_field, "field 'micField'", LinearLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        CamMicAdapter.ApplicationItemHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the fields guards against double unbinding: a second call
        // finds it null and throws.
        this.target = null;
        target.appSwitchCam = null;
        target.appSwitchMic = null;
        target.appIcon = null;
        target.appListName = null;
        target.camField = null;
        target.micField = null;
    }
}
