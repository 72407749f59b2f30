/*
 * Handles the scanner's input form and its breach totals. onCreateView applies the current scan
 * type to the input field and starts the totals request. The type dialog sets scanType from the
 * index of the tapped row, so the order of the dialog's items must match TYPE_EMAIL and
 * TYPE_PASSWORD. scanDarkWeb checks the input, hashes a password or trims an email, clears the
 * field and navigates to the run fragment with the type and the query. Network and dialog
 * callbacks check a bound view for null because onDestroyView may have unbound the views before
 * they run.
 */
package idx.privacy.darkwebscanner;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import idx.privacy.AppController;
import idx.privacy.R;
import idx.privacy.darkwebscannerrun.DarkWebScannerRunFragment;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The scanner screen: the breach totals from getAllBreaches, the email/password choice and the
 * scan, which hands the email, or only the SHA-1 of the password, to the run screen.
 */
public class DarkWebScannerFragmentImpl extends DarkWebScannerFragment {

    /**
     * These values also serve as indexes into the select dialog's items and are passed on to the
     * run fragment.
     */
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_PASSWORD = 1;

    /**
     * Plain field, not saved in a Bundle, so a recreated fragment starts again with email.
     */
    private int scanType = TYPE_EMAIL;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dark_web_scanner, container, false);
        unbinder = ButterKnife.bind(this, view);
        showScanType();
        loadBreachTotals();
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    private void loadBreachTotals() {
        progress.setVisibility(View.VISIBLE);
        BreachApi.create().getAllBreaches().enqueue(new Callback<List<Object>>() {
            @Override
            public void onResponse(Call<List<Object>> call, Response<List<Object>> response) {
                // progress is null after unbinding, so a reply that arrives after onDestroyView is
                // dropped.
                if (progress == null) {
                    return;
                }
                progress.setVisibility(View.GONE);
                // body() is null for a non-2xx reply; the totals then keep whatever text they had.
                List<Object> breaches = response.body();
                if (breaches != null) {
                    long accounts = 0;
                    for (Object breach : breaches) {
                        // Gson gives each breach as a Map, and a number in an untyped value comes
                        // as a Double, so longValue is used; a missing or non-numeric count adds
                        // nothing. Counts of 1000 and 250 show 2 websites and 1250 accounts.
                        Object count = ((Map) breach).get("PwnCount");
                        if (count instanceof Number) {
                            accounts += ((Number) count).longValue();
                        }
                    }
                    breachedWebsitesCount.setText(String.valueOf(breaches.size()));
                    breachedAccountsCount.setText(String.valueOf(accounts));
                }
            }

            @Override
            public void onFailure(Call<List<Object>> call, Throwable t) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showScanType() {
        if (scanType == TYPE_EMAIL) {
            selectTypeTextView.setText(R.string.dark_web_type_email);
            inputField.setHint(R.string.dark_web_hint_email);
            // The input type also chooses the keyboard; the password variation masks what is
            // typed.
            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            selectTypeTextView.setText(R.string.dark_web_type_password);
            inputField.setHint(R.string.dark_web_hint_password);
            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    public void openSelectDialog() {
        String[] types = {getString(R.string.dark_web_type_email), getString(R.string.dark_web_type_password)};
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.dark_web_select_type)
                .setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row: 0 is email and 1 is password, matching the
                        // TYPE_ constants.
                        scanType = which;
                        // The dialog can outlive the view. Clearing the field keeps text typed for
                        // one type from being sent as the other.
                        if (inputField != null) {
                            inputField.setText("");
                            showScanType();
                        }
                    }
                })
                .show();
    }

    @Override
    public void scanDarkWeb() {
        String input = inputField.getText().toString();
        // Input made only of whitespace counts as empty.
        if (input.trim().isEmpty()) {
            Toast.makeText(getContext(), R.string.dark_web_input_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // A password is hashed untrimmed, so leading or trailing spaces change the hash; an email
        // is trimmed. Only the hash is passed on for a password.
        String query = scanType == TYPE_PASSWORD ? sha1(input) : input.trim();
        // Cleared before navigating, so the typed text is not in the field when the user comes
        // back.
        inputField.setText("");
        AppController.getInstance().navigateTo(DarkWebScannerRunFragment.newInstance(scanType, query));
    }

    /**
     * Upper-case hex SHA-1, as the range look-up compares it; only its first five characters are
     * sent.
     */
    static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
            // Signum 1 makes BigInteger read the 20 digest bytes as a non-negative number. %040X
            // pads to 40 upper-case hex digits and keeps leading zeros, so a digest starting with
            // byte 0x0A gives "0A…" and not "A…".
            return String.format("%040X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this exception is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
