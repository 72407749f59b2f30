package idx.privacy.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import idx.privacy.R;

/**
 * Holder for a permission row showing its icon, title, app count and an arrow; every bound id must
 * be present in the row layout.
 */
class AppsPermissionAdapter$AppsPermissionItemHolder extends RecyclerView.ViewHolder {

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
    protected AppsPermissionAdapter$AppsPermissionItemHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
