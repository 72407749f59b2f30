/*
 * Offers a monthly or a yearly plan in a title-less, transparent-backed dialog and reports the
 * choice through SubscriptionListener. Which plan buttons and prices are visible, and which title
 * prompt appears, are read from static fields on MainActivity while the views are bound. Plan
 * buttons call the listener and then dismiss; the close button and the clickable frame only
 * dismiss. A dismiss listener keeps DialogFlags.subscriptionDialogClosed in step with the dialog's
 * life.
 */
package idx.privacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import idx.privacy.DialogFlags;
import idx.privacy.MainActivity;
import idx.privacy.R;

public class SubscriptionDialog extends Dialog {

    private final SubscriptionListener listener;

    //view
    private TextView monthPriceText, yearPriceText, titleText;
    private ImageView closeButton;
    private TextView yearButton;
    private TextView monthButton;
    private FrameLayout clickableFrame;


    public SubscriptionDialog(Context context, SubscriptionListener listener) {
        super(context);
        this.listener = listener;
        // This must precede setContentView, because Android refuses window feature requests after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_buy_now);
        configureWindow();
        bindViews();
        // subscriptionDialogClosed is false while this dialog exists and goes back to true on every dismissal,
        // including plan clicks, frame taps and outside taps.
        DialogFlags.subscriptionDialogClosed = false;
        //Set the listener for the on dismiss which is called when dismiss is called and even clickoutside
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogFlags.subscriptionDialogClosed = true;
            }
        });
    }

    private void bindViews() {
        clickableFrame = findViewById(R.id.clickable_frame);
        titleText = findViewById(R.id.title);
        yearPriceText = findViewById(R.id.year_price);
        monthPriceText = findViewById(R.id.month_price);
        closeButton = findViewById(R.id.close_button);
        yearButton = findViewById(R.id.year);
        monthButton = findViewById(R.id.month);
        // Tapping the frame or the close button dismisses without any listener call, so the caller
        // learns of no plan choice.
        clickableFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener runs before dismiss(), so subscriptionDialogClosed is still false while
                // onYearlyClick executes.
                listener.onYearlyClick();
                dismiss();
            }
        });
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same ordering as the yearly button: the listener runs while the dialog is still
                // open.
                listener.onMonthlyClick();
                dismiss();
            }
        });

        // activeSubscription must not be null here because equals is called on it. The plan the user
        // already holds is hidden; for example "monthly_subscription_new" leaves only the yearly
        // option. Any other SKU shows both plans.
        if (MainActivity.activeSubscription.equals("monthly_subscription_new")){
            monthButton.setVisibility(View.GONE);
            monthPriceText.setVisibility(View.GONE);
        }else if (MainActivity.activeSubscription.equals("yearly_subscription_new")){
            yearButton.setVisibility(View.GONE);
            yearPriceText.setVisibility(View.GONE);
        }else {
            monthButton.setVisibility(View.VISIBLE);
            yearButton.setVisibility(View.VISIBLE);
            monthPriceText.setVisibility(View.VISIBLE);
            yearPriceText.setVisibility(View.VISIBLE);
        }

        // The title is chosen as follows. With no subscription, it shows the period prompt. With a
        // subscription whose autoRenewing is false, it shows the re-signup prompt. With a
        // subscription that renews, it shows the update prompt.
        if (!MainActivity.hasSubscription){
            titleText.setText(R.string.subscription_period_prompt);
        }else {
            if (!MainActivity.autoRenewing){
                titleText.setText(R.string.subscription_resignup_prompt);
            }else {
                titleText.setText(R.string.subscription_update_prompt);
            }
        }

    }

    private void configureWindow() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        layoutParams.copyFrom(window.getAttributes());
        // Both dimensions wrap the layout, and the transparent background means the window paints
        // nothing around the layout's own backgrounds.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);
    }

    /**
     * Implemented by the caller. Exactly one of these methods runs per plan tap, before the dialog
     * dismisses.
     */
    public interface SubscriptionListener {
        void onMonthlyClick();

        void onYearlyClick();

    }
}
