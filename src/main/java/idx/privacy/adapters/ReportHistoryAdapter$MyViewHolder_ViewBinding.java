/*
 * Fills the icon, title, description and resolved label of one report history row into a
 * ReportHistoryAdapter.MyViewHolder, then clears them on unbind. All lookups run in the
 * constructor against the given row view. unbind may be called only once.
 */
package idx.privacy.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import idx.privacy.R;

public class ReportHistoryAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private ReportHistoryAdapter.MyViewHolder target;

    public ReportHistoryAdapter$MyViewHolder_ViewBinding(ReportHistoryAdapter.MyViewHolder target, View view) {
        this.target = target;
        // Field names differ from ids here, for example icon reads file_icon and title reads
        // threat_title. Renaming either side requires keeping the other in step.
        target.icon = Utils.findRequiredViewAsType(view, R.id.file_icon, "field 'icon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(view, R.id.threat_title, "field 'title'", TextView.class);
        target.description = Utils.findRequiredViewAsType(view, R.id.threat_description, "field 'description'", TextView.class);
        target.resolvedLabel = Utils.findRequiredViewAsType(view, R.id.resolved_label, "field 'resolvedLabel'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        ReportHistoryAdapter.MyViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target before the fields makes a second unbind fail the check above.
        this.target = null;
        target.icon = null;
        target.title = null;
        target.description = null;
        target.resolvedLabel = null;
    }
}
