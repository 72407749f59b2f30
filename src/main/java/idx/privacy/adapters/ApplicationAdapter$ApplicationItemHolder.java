package idx.privacy.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import idx.privacy.R;

/**
 * Row holder whose fields Butter Knife fills from the row view; each id below must exist in the
 * inflated row layout.
 */
class ApplicationAdapter$ApplicationItemHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.app_list_icon)
    ImageView appIcon;

    @BindView(R.id.app_list_name)
    TextView appListName;

    @BindView(R.id.button_app)
    LinearLayout buttonListApp;

    /**
     * Passes null to the RecyclerView.ViewHolder constructor, which requires a non-null item view.
     */
    protected ApplicationAdapter$ApplicationItemHolder() {
        super(null);
    }
}
