/*
 * Base for uninstall screens: it binds a step label, an explanation text and a
 * remove-from-administrators button, and leaves what that button does to each subclass through the
 * abstract click handler.
 */
package idx.privacy.uninstall;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import idx.privacy.BaseFragment;
import idx.privacy.R;

public abstract class UninstallFragment extends BaseFragment {
    @BindView(R.id.step)
    public
    TextView stepTextView;
    @BindView(R.id.uninstall_text_view)
    public
    TextView uninstallTextView;
    @BindView(R.id.remove_from_administrators)
    public
    TextView removeFromAdmin;

    @OnClick(R.id.remove_from_administrators)
    public abstract void removeFromAdministrators(View view);
}
