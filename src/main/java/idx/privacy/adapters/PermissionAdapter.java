/*
 * Shows the permissions of one app as rows, each with a readable title made from the permission
 * name, the description carried by the SortableEntry and an icon chosen by its protection level.
 * permissionTitle is public and static, so AppsPermissionAdapter builds its group titles the same
 * way.
 */
package idx.privacy.adapters;

import android.content.Context;
import android.content.pm.PermissionInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import idx.privacy.R;
import idx.privacy.model.SortableEntry;

import java.util.List;

/**
 * One row per permission of an app: an icon that tells dangerous from normal permissions, the
 * permission's title and the system's description of it.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionItemHolder> {

    private final Context context;

    private final List<SortableEntry> permissions;

    static class PermissionItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.permission_background)
        LinearLayout permissionBackground;

        @BindView(R.id.permission_description)
        TextView permissionDescription;

        @BindView(R.id.permission_icon)
        ImageView permissionIcon;

        @BindView(R.id.permission_title)
        TextView permissionTitle;

        /**
         * Binds the row view's fields to this holder.
         */
        protected PermissionItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public PermissionAdapter(Context context, List<SortableEntry> permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    /**
     * "android.permission.READ_CONTACTS" reads "Read contacts".
     */
    public static String permissionTitle(String permission) {
        // The dot is escaped because split takes a regular expression, in which a bare dot matches
        // any character. A name without dots comes back whole: "CAMERA" gives "Camera".
        String[] components = permission.split("\\.");
        // Only the last segment is kept; underscores become spaces and everything is lowercased,
        // so "ACCESS_FINE_LOCATION" becomes "access fine location".
        String last = components[components.length - 1].replace('_', ' ').toLowerCase();
        // An empty segment is returned as it is, since charAt(0) would throw on it; otherwise only
        // the first letter is raised to upper case.
        return last.isEmpty() ? last : Character.toUpperCase(last.charAt(0)) + last.substring(1);
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    @Override
    public PermissionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PermissionItemHolder(LayoutInflater.from(context).inflate(R.layout.permission_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PermissionItemHolder holder, int position) {
        SortableEntry permission = permissions.get(position);
        // getName has to be the full permission name, as the title is rebuilt from its last
        // segment on every bind.
        holder.permissionTitle.setText(permissionTitle(permission.getName()));
        holder.permissionDescription.setText(permission.getDescription());
        // The same rule as SystemAppListSource: any level other than normal counts as dangerous.
        holder.permissionIcon.setImageResource(permission.getLevel() == PermissionInfo.PROTECTION_NORMAL
                ? R.drawable.ic_permission_normal : R.drawable.ic_permission_dangerous);
    }
}
