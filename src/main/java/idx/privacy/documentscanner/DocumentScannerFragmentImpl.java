/*
 * startScan resets the progress views, starts SensitiveScanController with this fragment as
 * listener and runs the file walk on AppUtils.executor. Each document file gets a detectionType,
 * hits go to controller.addResult, progress is reported after every file, and controller.finish
 * ends the run. onProgress and onCount post their view updates to the UI thread and skip them when
 * the views are gone; onResults fills the list. The patterns are compiled once and shared by every
 * instance.
 */
package idx.privacy.documentscanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import idx.privacy.R;
import idx.privacy.documentscanner.filetypes.SensitiveDataPatterns;
import idx.privacy.model.FileItem;
import idx.privacy.model.FileScanner;
import idx.privacy.model.ItemInfo;
import idx.privacy.scan.ScanController;
import idx.privacy.scan.SensitiveScanController;
import idx.privacy.utilities.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The document scanner: walks the external storage for documents (FileScanner), looks in each for
 * card numbers, social security numbers, bank and insurer names (SensitiveDataPatterns) and lists
 * the ones found. SensitiveScanController keeps the results and the count.
 */
public class DocumentScannerFragmentImpl extends DocumentScannerFragment implements ScanController.ScanListener {

    /**
     * Detection types, as stored in the database: 1 card number, 2 social security number, 3 bank
     * name, 4 insurer name.
     */
    private static List<List<Pattern>> detections;

    private Unbinder unbinder;
    private DocumentListAdapter adapter;
    /**
     * Set by startScan and cleared in onResults; it ignores a second start while a scan is
     * running.
     */
    private boolean scanning;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_scanner, container, false);
        unbinder = ButterKnife.bind(this, view);
        adapter = new DocumentListAdapter();
        documentList.setLayoutManager(new LinearLayoutManager(getContext()));
        documentList.setAdapter(adapter);
        progressView.setVisibility(View.GONE);
        documentsFrame.setVisibility(View.GONE);
        SharedPreferences preferences = getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // contains is checked so that a stored count of 0 is still shown, while with no stored
        // count infoView keeps its current text.
        if (preferences.contains("sensitive_documents_last_scan_count")) {
            infoView.setText(getString(R.string.document_scan_last_count, preferences.getInt("sensitive_documents_last_scan_count", 0)));
        }
        checkBoxSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes only the adapter's selection; unchecking clears every row.
                adapter.selectAll(isChecked);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void startScan() {
        if (scanning) {
            return;
        }
        scanning = true;
        progressView.setVisibility(View.VISIBLE);
        documentsFrame.setVisibility(View.GONE);
        circularProgressBar.setProgress(0);
        numberOfItemsFound.setText(getString(R.string.document_scan_items_found, 0));
        infoView.setText(R.string.document_scan_scanning);

        final ScanController controller = SensitiveScanController.getInstance();
        // Called before the task is submitted, so it comes before every addResult, setProgress and
        // finish call.
        controller.start(this);
        AppUtils.executor.submit(new Runnable() {
            @Override
            public void run() {
                List<FileItem> files = new ArrayList<>();
                // The whole list is collected before any file is checked, so the total is known
                // and progress can be a percentage.
                FileScanner.collectFiles(Environment.getExternalStorageDirectory(), files);
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i).getFile();
                    if (FileScanner.isDocumentFile(file)) {
                        // Reads the whole file into memory and runs every pattern; a file that
                        // cannot be read gives 0 and is not listed.
                        int type = detectionType(file);
                        if (type > 0) {
                            ItemInfo item = new ItemInfo();
                            item.setPath(file.getAbsolutePath());
                            item.setDetectionType(type);
                            controller.addResult(item);
                        }
                    }
                    // Progress counts every file, not only documents: with 200 files, after the
                    // 50th it is 100 × 50 / 200 = 25.0. The float math avoids integer truncation,
                    // and files.size() is at least 1 inside the loop.
                    controller.setProgress(100f * (i + 1) / files.size());
                }
                // With no files the loop never runs and finish is still called, giving an empty
                // result.
                controller.finish();
            }
        });
    }

    /**
     * The first kind of sensitive data found in the file's text, or 0 for none.
     */
    static int detectionType(File file) {
        String text;
        try {
            text = readText(file);
        } catch (IOException e) {
            return 0;
        }
        List<List<Pattern>> kinds = getDetections();
        // Kinds are tried in list order and the first match wins, so a file with both a card
        // number and a bank name returns 1; kind + 1 keeps 0 for no match.
        for (int kind = 0; kind < kinds.size(); kind++) {
            for (Pattern pattern : kinds.get(kind)) {
                if (pattern.matcher(text).find()) {
                    return kind + 1;
                }
            }
        }
        return 0;
    }

    /**
     * synchronized because detectionType runs on executor threads; the list is built once and
     * after that only read.
     */
    private static synchronized List<List<Pattern>> getDetections() {
        if (detections == null) {
            detections = new ArrayList<>();
            // The order of these adds defines the detection type numbers.
            detections.add(compile(SensitiveDataPatterns.cardNumberPatterns, false));
            detections.add(compile(SensitiveDataPatterns.ssnPatterns, false));
            // The name lists are quoted and matched as whole words, while the card and SSN lists
            // are used as regular expressions.
            detections.add(compile(SensitiveDataPatterns.bankNames, true));
            detections.add(compile(SensitiveDataPatterns.insuranceNames, true));
        }
        return detections;
    }

    private static List<Pattern> compile(List<String> patterns, boolean names) {
        List<Pattern> compiled = new ArrayList<>();
        for (String pattern : patterns) {
            // A name counts only as a whole word, so "Chase" is not found in "purchase".
            compiled.add(Pattern.compile(names ? "\\b" + Pattern.quote(pattern) + "\\b" : pattern));
        }
        return compiled;
    }

    private static String readText(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Closed in finally even when a read fails; the IOException still reaches
            // detectionType, which returns 0.
            in.close();
        }
        // Decoded as UTF-8; bytes that are not valid UTF-8 become replacement characters, so text
        // inside binary formats may not match.
        return out.toString("UTF-8");
    }

    @Override
    public void onProgress(final float progress) {
        // Posted to the UI thread, where views may be touched; by the time it runs the view may be
        // unbound, hence the null check.
        AppUtils.postToUi(new Runnable() {
            @Override
            public void run() {
                if (circularProgressBar != null) {
                    circularProgressBar.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void onCount(final int count) {
        AppUtils.postToUi(new Runnable() {
            @Override
            public void run() {
                if (numberOfItemsFound != null) {
                    numberOfItemsFound.setText(getString(R.string.document_scan_items_found, count));
                }
            }
        });
    }

    @Override
    public void onResults(List<ItemInfo> results) {
        // Cleared before the null check, so a scan that ends after the view is gone still allows
        // the next scan.
        scanning = false;
        if (documentsFrame == null) {
            return;
        }
        progressView.setVisibility(View.GONE);
        documentsFrame.setVisibility(View.VISIBLE);
        documentsFoundCount.setText(String.valueOf(results.size()));
        // A non-empty result uses the same string as the stored last count shown in onCreateView.
        infoView.setText(results.isEmpty() ? getString(R.string.document_scan_none_found)
                : getString(R.string.document_scan_last_count, results.size()));
        // If select-all was checked, unchecking it fires its listener, which clears the old
        // selection; setDocuments then loads the new list with nothing selected.
        checkBoxSelectAll.setChecked(false);
        adapter.setDocuments(results);
    }
}
