/*
 * Shows one of two uninstall steps, chosen by asking DevicePolicyManager whether this app's
 * PrivacyAdminReceiver component is an active administrator. The step is checked again on every
 * resume and right after the remove button runs, so the screen follows changes made here or in
 * system settings.
 */
package idx.privacy.uninstall;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import idx.privacy.R;
import idx.privacy.devicemanager.PrivacyAdminReceiver;

/**
 * The uninstall screen. While this app is a device administrator it cannot be uninstalled, so
 * step 1 removes it from the administrators; step 2 tells the user to uninstall it.
 */
public class UninstallFragmentImpl extends UninstallFragment {

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_uninstall, container, false);
        // ButterKnife fills the inherited view fields from this layout, and the Unbinder is kept
        // so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showStep();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void removeFromAdministrators(View view) {
        DevicePolicyManager dpm = getPolicyManager();
        // removeActiveAdmin is called only while the component is still active, so a second tap
        // does nothing.
        if (dpm.isAdminActive(getAdminComponent())) {
            dpm.removeActiveAdmin(getAdminComponent());
        }
        showStep();
    }

    private void showStep() {
        // An active admin gives step 1 with the remove button shown; otherwise step 2 is shown
        // with the button hidden.
        if (getPolicyManager().isAdminActive(getAdminComponent())) {
            stepTextView.setText(R.string.uninstall_step_1);
            uninstallTextView.setText(R.string.uninstall_remove_admin_text);
            removeFromAdmin.setVisibility(View.VISIBLE);
        } else {
            stepTextView.setText(R.string.uninstall_step_2);
            uninstallTextView.setText(R.string.uninstall_now_text);
            removeFromAdmin.setVisibility(View.GONE);
        }
    }

    private DevicePolicyManager getPolicyManager() {
        return (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private ComponentName getAdminComponent() {
        return new ComponentName(getContext(), PrivacyAdminReceiver.class);
    }
}
