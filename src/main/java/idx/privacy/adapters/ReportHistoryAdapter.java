/*
 * Turns a list of ParcelableRecord threats into RecyclerView rows: onCreateViewHolder inflates
 * report_history_item, MyViewHolder binds its four views through ButterKnife, and onBindViewHolder
 * fills the row for a position from the list the adapter was given.
 */
package idx.privacy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import idx.privacy.R;
import idx.privacy.model.ParcelableRecord;

import java.util.List;

/**
 * The threats of one report: cause as title, path as description, and the resolved label for a
 * threat that was deleted.
 */
public class ReportHistoryAdapter extends RecyclerView.Adapter<ReportHistoryAdapter.MyViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied, so getItemCount always reads the current size; a change to
     * the list shows only after the adapter is notified.
     */
    private final List<ParcelableRecord> threats;

    static class MyViewHolder extends RecyclerView.ViewHolder {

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
        protected MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public ReportHistoryAdapter(Context context, List<ParcelableRecord> threats) {
        this.context = context;
        this.threats = threats;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row gets its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.report_history_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ParcelableRecord threat = threats.get(position);
        holder.title.setText(threat.getCause());
        holder.description.setText(threat.getPath());
        // Both branches are needed because holders are recycled: a row that showed a deleted
        // threat would otherwise keep the label. GONE rather than INVISIBLE means the hidden label
        // takes no space.
        holder.resolvedLabel.setVisibility(threat.isDeleted() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return threats.size();
    }
}
