/*
 * Shows a list of InitResponse clusters in a RecyclerView and reports row taps to an
 * OnClusterClickListener. Each row shows a cluster's name and a flag picked by that name from
 * FlagLoader. RecyclerView calls onCreateViewHolder to inflate locations_item rows. It then calls
 * onBindViewHolder to fill a row from the list at a given position. The list and listener are kept
 * exactly as passed to the constructor, and the item count follows the list's current size.
 */
package idx.privacy.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;

import idx.privacy.R;
import idx.privacy.scan.FlagLoader;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
    private Context context;

    private List<InitResponse.Cluster> clusters;

    private OnClusterClickListener listener;

    /**
     * Holds the flag and name views of one row, found once in the constructor, so binding does not
     * search the view tree on every scroll.
     */
    static class LocationViewHolder extends RecyclerView.ViewHolder {
        ImageView flagIcon;

        TextView clusterName;

        public LocationViewHolder(View view) {
            super(view);
            this.flagIcon = view.findViewById(R.id.flag);
            this.clusterName = view.findViewById(R.id.cluster);
        }
    }

    public interface OnClusterClickListener {
        /**
         * Receives the name and flag as currently shown on the tapped row, not the cluster object
         * itself.
         */
        void onClusterClick(String name, Drawable flag);
    }

    public LocationAdapter(Context context, List<InitResponse.Cluster> clusters, OnClusterClickListener listener) {
        this.context = context;
        this.clusters = clusters;
        this.listener = listener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.clusters.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(final LocationViewHolder locationViewHolder, int position) {
        InitResponse.Cluster cluster = this.clusters.get(position);
        locationViewHolder.clusterName.setText(cluster.getName());
        locationViewHolder.flagIcon.setImageDrawable(FlagLoader.getInstance().getFlag(cluster.getName()));
        // A new click listener is set on every bind and replaces the one from the row's previous
        // position. This way a recycled row reports the cluster it now shows.
        locationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The name and drawable are read back from the row's views at click time rather
                // than from the cluster. The listener therefore gets exactly what is on screen.
                LocationAdapter.this.listener.onClusterClick(locationViewHolder.clusterName.getText().toString(), locationViewHolder.flagIcon.getDrawable());
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed so the row's layout parameters resolve, but attachToRoot is false
        // because RecyclerView adds the row itself.
        return new LocationViewHolder(LayoutInflater.from(this.context).inflate(R.layout.locations_item, viewGroup, false));
    }
}
