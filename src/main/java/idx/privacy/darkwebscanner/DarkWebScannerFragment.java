/*
 * Declares the input, type picker, progress and count views of the dark web scanner screen, which
 * DarkWebScannerFragment_ViewBinding fills in, and leaves the two click actions to a subclass.
 */
package idx.privacy.darkwebscanner;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import idx.privacy.BaseFragment;
import idx.privacy.R;

public abstract class DarkWebScannerFragment extends BaseFragment {

    @BindView(R.id.input_field)
    EditText inputField;
    @BindView(R.id.select_type_text_view)
    TextView selectTypeTextView;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.dark_web_scan)
    RelativeLayout buttonScan;
    @BindView(R.id.breached_websites_count)
    TextView breachedWebsitesCount;
    @BindView(R.id.breached_accounts_count)
    TextView breachedAccountsCount;
    @BindView(R.id.select_dark_web_scan_type)
    FrameLayout selectDarkWebScanType;

    /**
     * Both actions are run by the debounced listeners that the binding sets on the picker frame
     * and the scan layout, and neither receives the clicked view.
     */
    @OnClick(R.id.select_dark_web_scan_type)
    public abstract void openSelectDialog();

    @OnClick(R.id.dark_web_scan)
    public abstract void scanDarkWeb();
}
