package idx.privacy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import idx.privacy.R;
import idx.privacy.model.ParcelableRecord;

import java.util.List;

/**
 * The threats of one report: cause as title, path as description, and the resolved label for a
 * threat that was deleted.
 */
public class ReportHistoryAdapter extends RecyclerView.Adapter<ReportHistoryAdapter$MyViewHolder> {

    private final Context context;
    private final List<ParcelableRecord> threats;

    public ReportHistoryAdapter(Context context, List<ParcelableRecord> threats) {
        this.context = context;
        this.threats = threats;
    }

    @Override
    public ReportHistoryAdapter$MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_history_item, parent, false);
        return new ReportHistoryAdapter$MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportHistoryAdapter$MyViewHolder holder, int position) {
        ParcelableRecord threat = threats.get(position);
        holder.title.setText(threat.getHash());
        holder.description.setText(threat.getPath());
        holder.resolvedLabel.setVisibility(threat.isEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return threats.size();
    }
}
