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
 * Holder for a permission row with background, icon, title and description; every id must exist in
 * the inflated layout.
 */
class PermissionAdapter$PermissionItemHolder extends RecyclerView.ViewHolder {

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
    protected PermissionAdapter$PermissionItemHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
