package idx.privacy.darkwebscanner;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import idx.privacy.BaseFragment;

/**
 * Fields are filled by DarkWebScannerFragment_ViewBinding and are null after unbind; both click
 * handlers are abstract and must be supplied by a subclass.
 */
public abstract class DarkWebScannerFragment extends BaseFragment {

    @BindView
    EditText inputField;
    @BindView
    TextView selectTypeTextView;
    @BindView
    ProgressBar progress;
    @BindView
    RelativeLayout buttonScan;
    @BindView
    TextView breachedWebsitesCount;
    @BindView
    TextView breachedAccountsCount;
    @BindView
    FrameLayout selectDarkWebScanType;

    /**
     * Called when selectDarkWebScanType is clicked.
     */
    @OnClick
    public abstract void openSelectDialog();

    /**
     * Called when buttonScan is clicked; the view is not passed to it.
     */
    @OnClick
    public abstract void scanDarkWeb();
}
