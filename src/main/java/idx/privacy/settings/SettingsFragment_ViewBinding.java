/*
 * Wires a SettingsFragment's six view fields to the views in its inflated layout and later clears
 * them. The constructor fills the fields by id. unbind can run only once; it nulls the fields and
 * drops the fragment reference, so the layout can no longer be reached through this object.
 */
package idx.privacy.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import idx.privacy.R;

public class SettingsFragment_ViewBinding implements Unbinder {
    private SettingsFragment target;

    public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view is not of the expected
        // class, so a layout that lacks any of the six views fails here rather than later.
        target.pinView = Utils.findRequiredViewAsType(source, R.id.pin_view, "field 'pinView'", LinearLayout.class);
        target.patternView = Utils.findRequiredViewAsType(source, R.id.pattern_view, "field 'patternView'", LinearLayout.class);
        target.fingerprintView = Utils.findRequiredViewAsType(source, R.id.fingerprint_view, "field 'fingerprintView'", LinearLayout.class);
        target.pinSelected = Utils.findRequiredViewAsType(source, R.id.pin_selected, "field 'pinSelected'", ImageView.class);
        target.patternSelected = Utils.findRequiredViewAsType(source, R.id.pattern_selected, "field 'patternSelected'", ImageView.class);
        target.fingerprintSelected = Utils.findRequiredViewAsType(source, R.id.fingerprint_selected, "field 'fingerprintSelected'", ImageView.class);
    }

    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        // target also marks whether unbind has run: it is set to null just below, so a second call
        // stops here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pinView = null;
        target.patternView = null;
        target.fingerprintView = null;
        target.pinSelected = null;
        target.patternSelected = null;
        target.fingerprintSelected = null;
    }
}
