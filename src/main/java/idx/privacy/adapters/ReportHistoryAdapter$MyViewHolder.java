package idx.privacy.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import idx.privacy.R;

/**
 * Holder for a report history row with an icon, title, description and resolved label.
 */
class ReportHistoryAdapter$MyViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.threat_description)
    TextView description;

    @BindView(R.id.file_icon)
    ImageView icon;

    @BindView(R.id.resolved_label)
    TextView resolvedLabel;

    @BindView(R.id.threat_title)
    TextView title;

    /**
     * Binds the row view's fields to this holder.
     */
    protected ReportHistoryAdapter$MyViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
