/*
 * Collects a 20-character activation code typed across four 5-character fields, or pasted from the
 * clipboard as one dash-separated string, and submits it for registration. Typing or pasting into
 * any field triggers the text watchers, which advance focus and recompute the combined code. The
 * activate button is enabled only while that combined code holds exactly 20 characters. Tapping it
 * sends the upper-cased code with a device id fetched through PSApplication. The activity
 * registers itself with AppController on creation and tells it to finish activation on back press.
 */
package idx.privacy;

import android.content.ClipboardManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import idx.privacy.retrofit.ApiClient;
import idx.privacy.utilities.CutCopyPasteEditText;
import idx.privacy.utilities.SimpleTextWatcher;

public class ActivationCodeActivity extends AppCompatActivity {

    /**
     * The four code fields, in order; their text is joined left to right to build the activation
     * code.
     */
    private CutCopyPasteEditText codeEditText1;
    private CutCopyPasteEditText codeEditText2;
    private CutCopyPasteEditText codeEditText3;
    private CutCopyPasteEditText codeEditText4;
    private TextView activateButton;
    private TextView protectionText;

    /**
     * The joined text of the four fields when it is exactly 20 characters long, otherwise null;
     * the click handler relies on the button being disabled whenever this is null.
     */
    private String activationCode;

    /**
     * Tints the field underlines and wires each field's watcher and paste hook; the fields must
     * already be bound by onCreate before this runs.
     */
    private void setupCodeFields() {
        // set colorFilter on edit texts
        this.codeEditText1.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorGrayLine), PorterDuff.Mode.SRC_IN);
        this.codeEditText2.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorGrayLine), PorterDuff.Mode.SRC_IN);
        this.codeEditText3.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorGrayLine), PorterDuff.Mode.SRC_IN);
        this.codeEditText4.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorGrayLine), PorterDuff.Mode.SRC_IN);

        // Starts input in the first field so typing begins at the start of the code.
        this.codeEditText1.requestFocus();
        this.codeEditText1.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // go to next code edit text
                if (!s.toString().contains(" ") && s.length() == 5) {
                    // A field holding five non-space characters is treated as full, so focus moves
                    // on to the next field; a string such as "AB CD" stays put.
                    codeEditText2.requestFocus();
                }
                // Runs on every edit, including text set by a paste, so the button state always
                // matches the current field contents.
                updateActivateButton();
            }
        });
        this.codeEditText1.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                // A paste into any field fills all four fields from the clipboard, not only the
                // one being pasted into.
                pasteCodeFromClipboard();
            }
        });
        this.codeEditText2.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // go to next code edit text
                if (!s.toString().contains(" ") && s.length() == 5) {
                    codeEditText3.requestFocus();
                }
                updateActivateButton();
            }
        });
        this.codeEditText2.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                pasteCodeFromClipboard();
            }
        });
        this.codeEditText3.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // go to next code edit text
                if (!s.toString().contains(" ") && s.length() == 5) {
                    codeEditText4.requestFocus();
                }
                updateActivateButton();
            }
        });
        this.codeEditText3.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                pasteCodeFromClipboard();
            }
        });
        this.codeEditText4.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The last field has no next field to jump to, so it only refreshes the button.
                updateActivateButton();
            }
        });
        this.codeEditText4.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                pasteCodeFromClipboard();
            }
        });
    }

    /**
     * Joins the four fields and enables the button only at a total of exactly 20 characters, such
     * as four fields of 5; only the combined length is checked here, not each field's.
     */
    private void updateActivateButton() {
        // check if we should enable activate button
        this.activationCode =
                codeEditText1.getText().toString()
                        + codeEditText2.getText().toString()
                        + codeEditText3.getText().toString()
                        + codeEditText4.getText().toString();
        if (this.activationCode.length() == 20) {
            this.activateButton.setEnabled(true);
            this.activateButton.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            this.activateButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorGreenButton));
        } else {
            // Cleared so a stale full code cannot be submitted once any field changes away from 20
            // characters.
            this.activationCode = null;
            this.activateButton.setEnabled(false);
            this.activateButton.setTextColor(ContextCompat.getColor(this, R.color.colorTextHint));
            this.activateButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDisabledButton));
        }
    }

    /**
     * Reads the first clipboard item and spreads it over the four fields. Only a 23-character
     * string is used, which fits four 5-character groups plus three dashes:
     * "ABCDE-FGHIJ-KLMNO-PQRST" becomes ABCDE, FGHIJ, KLMNO and PQRST. Any other length, a clip
     * with no text, or a split that does not give exactly four parts leaves the fields unchanged.
     */
    private void pasteCodeFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (null != clipboard && null != clipboard.getPrimaryClip()) {
            CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
            if (clipText == null) {
                return;
            }
            String clipData = clipText.toString();
            if (clipData.length() == 23) {
                String[] codeParts = clipData.split("-");
                // expects four dash-separated parts
                if (codeParts.length != 4) {
                    return;
                }
                // Each setText fires that field's watcher, so focus advances and the button is
                // re-evaluated as the parts land.
                codeEditText1.setText(codeParts[0]);
                codeEditText2.setText(codeParts[1]);
                codeEditText3.setText(codeParts[2]);
                codeEditText4.setText(codeParts[3]);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Lets AppController know the activation screen is being left, matching the registration
        // made at the end of onCreate.
        AppController.getInstance().finishActivation();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // create
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_activation_code);

        // get views
        this.codeEditText1 = this.findViewById(R.id.code_edit_text_1);
        this.codeEditText2 = this.findViewById(R.id.code_edit_text_2);
        this.codeEditText3 = this.findViewById(R.id.code_edit_text_3);
        this.codeEditText4 = this.findViewById(R.id.code_edit_text_4);
        activateButton = this.findViewById(R.id.button_activate);
        //Default Button disabled state
        this.activateButton.setEnabled(false);
        this.activateButton.setTextColor(ContextCompat.getColor(this, R.color.colorTextHint));
        this.activateButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDisabledButton));


        this.protectionText = this.findViewById(R.id.comprehensive_protection);
        String appName = getString(R.string.app_name);
        String textString = appName + " " + getString(R.string.comprehensive_device_protection_by);

        Spannable spannable = new SpannableString(textString);
        // Only the app name at the start of the text, characters 0 up to its length, is colored
        // green; the rest keeps the default color.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAppGreen)), 0, appName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protectionText.setText(spannable);

        // setup code fields
        this.setupCodeFields();

        // listen for click on activate button
        this.activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is upper-cased before it is sent, so lower-case input is submitted in
                // upper case.
                final String sendCode = activationCode.toUpperCase();
                // The id is fetched asynchronously; registration happens only in the success
                // callback, which passes the received value along with the code.
                PSApplication.fetchAndroidId(new PSApplication.AccountFetchCallback() {
                    @Override
                    public void onAndroidIdReceived(String accessToken) {
                        ApiClient apiClient = new ApiClient(ActivationCodeActivity.this);
                        apiClient.registerCode(sendCode, accessToken);
                    }

                    @Override
                    public void onFailure() {
                        // A fresh id fetch reports back on a background thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ActivationCodeActivity.this, R.string.unable_to_register_code, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
        // set current activity
        AppController.getInstance().setActivationActivity(this);
    }
}
