/*
 * Serves as the abstract base for document-scan screens. It declares the views that a generated
 * binding class fills in from the layout ids and makes each subclass say what tapping the scan
 * button does.
 */
package idx.privacy.documentscanner;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import idx.privacy.BaseFragment;
import idx.privacy.R;
import idx.privacy.views.CircularProgressBar;

public abstract class DocumentScannerFragment extends BaseFragment {

    @BindView(R.id.button_scan)
    TextView buttonScan;

    @BindView(R.id.document_list)
    RecyclerView documentList;

    @BindView(R.id.info)
    TextView infoView;

    @BindView(R.id.progress_view)
    FrameLayout progressView;

    @BindView(R.id.custom_progressBar)
    CircularProgressBar circularProgressBar;

    @BindView(R.id.number_of_items_found)
    TextView numberOfItemsFound;

    @BindView(R.id.documents_frame)
    LinearLayout documentsFrame;

    @BindView(R.id.checkbox_select_all)
    CheckBox checkBoxSelectAll;

    @BindView(R.id.documents_found_count)
    TextView documentsFoundCount;

    /**
     * The binding class attaches the click handler to button_scan and calls this method, so a
     * subclass only has to supply the scan logic.
     */
    @OnClick(R.id.button_scan)
    public abstract void startScan();
}
