/*
 * Connects the views of a DocumentScannerFragment to a layout and later disconnects them. The
 * constructor looks up each required id in the source view, casts it to the field's type and
 * stores it on the target. It also attaches a debounced click handler to the scan button. unbind
 * clears those fields and the handler once, and a second call fails.
 */
package idx.privacy.documentscanner;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import idx.privacy.R;
import idx.privacy.views.CircularProgressBar;

public class DocumentScannerFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private DocumentScannerFragment target;

  /**
   * Kept so that unbind can remove the click listener even after the target's field has been
   * cleared.
   */
  private View buttonScanView;

  public DocumentScannerFragment_ViewBinding(final DocumentScannerFragment target, View source) {
    this.target = target;

    View view;
    // Fails with an exception if the id is missing. The text in quotes is used in that error
    // message.
    view = Utils.findRequiredView(source, R.id.button_scan, "field 'buttonScan' and method 'startScan'");
    target.buttonScan = Utils.castView(view, R.id.button_scan, "field 'buttonScan'", TextView.class);
    buttonScanView = view;
    // A debouncing listener ignores a second tap that arrives right after a handled one, so a
    // double tap starts the scan once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startScan();
      }
    });
    // Each lookup requires its view to exist and to have the stated type, or binding stops with an
    // error.
    target.documentList = Utils.findRequiredViewAsType(source, R.id.document_list, "field 'documentList'", RecyclerView.class);
    target.infoView = Utils.findRequiredViewAsType(source, R.id.info, "field 'infoView'", TextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", FrameLayout.class);
    target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.custom_progressBar, "field 'circularProgressBar'", CircularProgressBar.class);
    target.numberOfItemsFound = Utils.findRequiredViewAsType(source, R.id.number_of_items_found, "field 'numberOfItemsFound'", TextView.class);
    target.documentsFrame = Utils.findRequiredViewAsType(source, R.id.documents_frame, "field 'documentsFrame'", LinearLayout.class);
    target.checkBoxSelectAll = Utils.findRequiredViewAsType(source, R.id.checkbox_select_all, "field 'checkBoxSelectAll'", CheckBox.class);
    target.documentsFoundCount = Utils.findRequiredViewAsType(source, R.id.documents_found_count, "field 'documentsFoundCount'", TextView.class);
  }

  @Override
  public void unbind() {
    DocumentScannerFragment target = this.target;
    // Calling unbind twice throws at this point instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonScan = null;
    target.documentList = null;
    target.infoView = null;
    target.progressView = null;
    target.circularProgressBar = null;
    target.numberOfItemsFound = null;
    target.documentsFrame = null;
    target.checkBoxSelectAll = null;
    target.documentsFoundCount = null;

    // Removing the listener lets the button stop calling into a fragment that is no longer bound.
    buttonScanView.setOnClickListener(null);
    buttonScanView = null;
  }
}
