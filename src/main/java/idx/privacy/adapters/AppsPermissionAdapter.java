/*
 * Lists permission groups in the given order, each row showing a title, an icon and how many apps
 * use the group, and passes the tapped group to an OnGroupClickListener. The count comes from
 * appsByGroup, so the list and the map have to be built together.
 */
package idx.privacy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import idx.privacy.PermissionGroup;
import idx.privacy.R;
import idx.privacy.model.AppItem;

import java.util.List;
import java.util.Map;

/**
 * One row per permission group with the number of apps that use it; a tap reports the group.
 */
public class AppsPermissionAdapter extends RecyclerView.Adapter<AppsPermissionAdapter.AppsPermissionItemHolder> {

    private final Context context;

    private final List<PermissionGroup> groups;

    /**
     * Must hold a non-null list for every group in groups, or binding that group's row throws.
     */
    private final Map<PermissionGroup, List<AppItem>> appsByGroup;

    private final OnGroupClickListener listener;

    static class AppsPermissionItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.apps_count)
        TextView appCount;

        @BindView(R.id.arow_icon)
        ImageView arrowIcon;

        @BindView(R.id.permission_list_background)
        LinearLayout permissionBackground;

        @BindView(R.id.permission_list_icon)
        ImageView permissionIcon;

        @BindView(R.id.permission_list_name)
        TextView permissionTitle;

        /**
         * Binds the row view's fields to this holder.
         */
        protected AppsPermissionItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnGroupClickListener {
        void onGroupClick(PermissionGroup group);
    }

    public AppsPermissionAdapter(Context context, List<PermissionGroup> groups, Map<PermissionGroup, List<AppItem>> appsByGroup, OnGroupClickListener listener) {
        this.context = context;
        this.groups = groups;
        this.appsByGroup = appsByGroup;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public AppsPermissionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppsPermissionItemHolder(LayoutInflater.from(context).inflate(R.layout.apps_permission_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppsPermissionItemHolder holder, int position) {
        final PermissionGroup group = groups.get(position);
        // An empty list is valid here and shows a count of zero.
        int count = appsByGroup.get(group).size();
        // An enum name has no dots, so permissionTitle keeps all of it: READ_CONTACTS becomes
        // "Read contacts".
        holder.permissionTitle.setText(PermissionAdapter.permissionTitle(group.name()));
        // count is both the plural selector and the format argument, so 3 picks the plural form
        // for 3 and writes 3 into it.
        holder.appCount.setText(context.getResources().getQuantityString(R.plurals.privacy_apps_count, count, count));
        // The icon is the same for every group.
        holder.permissionIcon.setImageResource(R.drawable.ic_permission_dangerous);
        // The whole row background takes the tap; the listener is set again on each bind, so a
        // recycled row reports the group it shows now.
        holder.permissionBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGroupClick(group);
            }
        });
    }
}
