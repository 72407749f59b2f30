/*
 * Collects a 20-character activation code, typed or pasted into four five-character fields, and
 * hands it to an ActivationListener. Each field's text watcher moves focus to the next field once
 * it holds five characters with no space, then rebuilds the joined code. The activate button is
 * enabled only when that code is exactly 20 characters. A paste in any field reads the clipboard
 * and, if it holds a dashed 23-character code, fills all four fields at once, which fires the same
 * watchers. Tapping activate passes the code to the listener and dismisses the dialog.
 * DialogFlags.activationCodeDialogClosed is false from construction until dismissal.
 */
package idx.privacy.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import idx.privacy.DialogFlags;
import idx.privacy.R;
import idx.privacy.utilities.AppUtils;
import idx.privacy.utilities.CutCopyPasteEditText;
import idx.privacy.utilities.SimpleTextWatcher;

public class ActivationCodeDialog extends Dialog {

    private final ActivationListener listener;
    /**
     * Assigned in setupWindow and null until then.
     */
    private Window window;
    private ImageView closeButton;
    private FrameLayout clickableFrame;
    private CutCopyPasteEditText codeEditText1;
    private CutCopyPasteEditText codeEditText2;
    private CutCopyPasteEditText codeEditText3;
    private CutCopyPasteEditText codeEditText4;
    private TextView activateButton;
    private final Context context;
    /**
     * Holds the joined field text when it totals 20 characters and null otherwise.
     * updateActivateButton rewrites it on every text change.
     */
    private String code;

    public ActivationCodeDialog(Context context, ActivationListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_activation_code);
        // setupWindow must run before bindViews, because bindViews passes the window's decor view
        // to the keyboard toggle and would otherwise read a null field.
        setupWindow();
        bindViews();
        DialogFlags.activationCodeDialogClosed = false;


        this.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogFlags.activationCodeDialogClosed = true;

            }
        });
    }

    private void bindViews() {
        AppUtils.toggleKeyboard(window.getDecorView());
        clickableFrame = findViewById(R.id.clickable_frame);
        closeButton = findViewById(R.id.close_button);
        codeEditText1 = findViewById(R.id.code_edit_text_1);
        codeEditText2 = findViewById(R.id.code_edit_text_2);
        codeEditText3 = findViewById(R.id.code_edit_text_3);
        codeEditText4 = findViewById(R.id.code_edit_text_4);
        activateButton = findViewById(R.id.button_activate);

        // The button starts disabled and gray because all fields are empty. updateActivateButton
        // is the only place that enables it.
        activateButton.setEnabled(false);
        activateButton.setBackgroundColor(Color.GRAY);

        // Tapping this frame dismisses the dialog without calling the listener, and so does the
        // close button.
        clickableFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setupListeners();

        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // code is non-null here because the button is only enabled after
                // updateActivateButton has stored a 20-character value.
                listener.onActivate(code);
                dismiss();
            }
        });


    }

    private void setupWindow() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        lp.copyFrom(window.getAttributes());
        // The window takes the layout's size and a transparent background, so only the layout's
        // own views are visible.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setAttributes(lp);
    }

    private void pasteCode() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip returns null when the clipboard is empty, and the first item's text is
        // null for clips without text. Both cases leave the fields untouched.
        if (clipboard.getPrimaryClip() != null) {
            CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
            if (clipText == null) {
                return;
            }
            String text = clipText.toString();
            // Only the dashed form is accepted: 23 characters that split on '-' into four parts,
            // such as ABCDE-12345-FGHIJ-67890. An undashed 20-character clip, or any other shape,
            // is ignored.
            if (text.length() == 23) {
                String[] code_parts = text.split("-");
                if (code_parts.length == 4) {
                    // Each setText fires that field's watcher, so focus moves along and the button
                    // state is recomputed as the fields fill.
                    codeEditText1.setText(code_parts[0]);
                    codeEditText2.setText(code_parts[1]);
                    codeEditText3.setText(code_parts[2]);
                    codeEditText4.setText(code_parts[3]);
                }
            }

        }

    }

    private void setupListeners() {
        // SRC_IN tints each field's background with the gray line color.
        codeEditText1.getBackground().setColorFilter(context.getResources().getColor(R.color.colorGrayLine), PorterDuff.Mode.SRC_IN);
        codeEditText2.getBackground().setColorFilter(context.getResources().getColor(R.color.colorGrayLine), PorterDuff.Mode.SRC_IN);
        codeEditText3.getBackground().setColorFilter(context.getResources().getColor(R.color.colorGrayLine), PorterDuff.Mode.SRC_IN);
        codeEditText4.getBackground().setColorFilter(context.getResources().getColor(R.color.colorGrayLine), PorterDuff.Mode.SRC_IN);


        // Focus starts in the first field so that typing begins there.
        codeEditText1.requestFocus();

        codeEditText1.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Five characters with no space count as a full group. A group that contains a
                // space keeps focus where it is.
                if (!s.toString().contains(" ") && s.length() == 5) {
                    codeEditText2.requestFocus();
                }
                updateActivateButton();

            }
        });
        // Pasting into any of the four fields runs pasteCode, which fills all four fields, not
        // just the one pasted into.
        codeEditText1.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onPaste() {
                pasteCode();

            }

            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }
        });


        codeEditText2.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().contains(" ") && s.length() == 5) {
                    codeEditText3.requestFocus();
                }
                updateActivateButton();
            }
        });
        codeEditText2.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onPaste() {
                pasteCode();
            }

            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }
        });

        codeEditText3.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().contains(" ") && s.length() == 5) {
                    codeEditText4.requestFocus();
                }
                updateActivateButton();

            }
        });
        codeEditText3.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onPaste() {
                pasteCode();

            }

            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }
        });
        // The last field has no next field to move to, so its watcher only refreshes the button.
        codeEditText4.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateActivateButton();
            }
        });
        codeEditText4.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onPaste() {
                pasteCode();

            }

            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }
        });

    }

    private void updateActivateButton() {
        // Lengths are summed across the fields, so the button enables for any split that totals 20
        // characters, spaces included.
        code = codeEditText1.getText().toString() + codeEditText2.getText().toString() + codeEditText3.getText().toString() + codeEditText4.getText().toString();

        if (code.length() == 20) {
            activateButton.setEnabled(true);
            activateButton.setBackgroundColor(context.getResources().getColor(R.color.colorGreenButton));
        } else {
            // Resetting to null keeps a partial code from reaching the listener.
            code = null;
            activateButton.setEnabled(false);

            activateButton.setBackgroundColor(Color.GRAY);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Only a context item titled PASTE shows a toast, and every item is reported as handled by
        // returning true.
        switch (item.getTitle().toString()) {
            case "PASTE":
                Toast.makeText(context, "Pasted", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    /**
     * Implemented by the caller to receive the 20-character code once activate is tapped.
     */
    public interface ActivationListener {
        void onActivate(String code);
    }
}
