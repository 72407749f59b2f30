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
     * Binds the row view's fields to this holder.
     */
    protected ApplicationAdapter$ApplicationItemHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
