/*
 * Binds the two block switches to stored flags and fills the app list with CamMicAdapter.
 * onCreateView sets each switch from the preferences before attaching its listener, so restoring
 * the state does not write the flag, apply a block or change protection. Each later toggle commits
 * its flag, calls PrivacyBlocker and then recomputes protection from both switches. onResume
 * rechecks the device-admin state every time the screen returns, which covers coming back from the
 * system activation screen.
 */
package idx.privacy.cammicblock;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import idx.privacy.adapters.CamMicAdapter;
import idx.privacy.R;
import idx.privacy.devicemanager.PrivacyAdminReceiver;
import idx.privacy.model.AppItem;
import idx.privacy.scan.AppListRepository;
import idx.privacy.scan.AppListSource;
import idx.privacy.scan.ProtectionPresenter;
import idx.privacy.scan.ScanEvents;
import idx.privacy.utilities.PrivacyBlocker;

import java.util.List;

/**
 * The camera and microphone screen. The master switches store cam_block_enabled and
 * mic_block_enabled, apply the block at once and keep the protection service running while either
 * is on. The blocks need this app as device admin: without it app_disabled shows, and a tap on it
 * asks the user to activate the admin.
 */
public class CamMicBlockFragmentImpl extends CamMicBlockFragment {

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cam_mic_block, container, false);
        unbinder = ButterKnife.bind(this, view);

        SharedPreferences preferences = getPreferences();
        // Default false: a switch whose key was never written starts off.
        camMainSwitch.setChecked(preferences.getBoolean("cam_block_enabled", false));
        micMainSwitch.setChecked(preferences.getBoolean("mic_block_enabled", false));
        camMainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the stored flag is saved before the block is
                // applied and before protection is recomputed.
                getPreferences().edit().putBoolean("cam_block_enabled", isChecked).commit();
                PrivacyBlocker.blockCamera(isChecked);
                // Reads both switches, so turning one off leaves protection on while the other is
                // still checked.
                updateProtection();
            }
        });
        micMainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getPreferences().edit().putBoolean("mic_block_enabled", isChecked).commit();
                PrivacyBlocker.blockMic(isChecked);
                updateProtection();
            }
        });
        appDisabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system screen that asks the user to activate PrivacyAdminReceiver as
                // device admin; the outcome is picked up in onResume, not here.
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdminComponent());
                startActivity(intent);
            }
        });

        appsList.setLayoutManager(new LinearLayoutManager(getContext()));
        progress.setVisibility(View.VISIBLE);
        AppListRepository.getInstance().load(new AppListSource.AppListCallback() {
            @Override
            public void onLoaded(List<AppItem> apps) {
                // appsList is null once ButterKnife has unbound it in onDestroyView, so a late
                // load returns without touching any view.
                if (appsList == null) {
                    return;
                }
                progress.setVisibility(View.GONE);
                appsList.setAdapter(new CamMicAdapter(getContext(), apps));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DevicePolicyManager dpm = (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Checked on every resume, so app_disabled and the switches follow the admin state after
        // the user activates it or removes it in the system settings.
        boolean adminActive = dpm.isAdminActive(getAdminComponent());
        appDisabled.setVisibility(adminActive ? View.GONE : View.VISIBLE);
        // A disabled switch keeps its stored checked state; only further toggles are blocked.
        camMainSwitch.setEnabled(adminActive);
        micMainSwitch.setEnabled(adminActive);
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void goBack(View view) {
        getActivity().onBackPressed();
    }

    private void updateProtection() {
        // Active when either switch is on: camera on with mic off gives true, both off gives
        // false. The callback does nothing with isSuccess.
        ProtectionPresenter.getInstance().setProtectionActive(camMainSwitch.isChecked() || micMainSwitch.isChecked(),
                new ScanEvents.BooleanCallback() {
                    @Override
                    public void onBoolean(boolean isSuccess) {
                    }
                });
    }

    private SharedPreferences getPreferences() {
        // Uses getContext(), so it may only be called while the fragment is attached.
        return getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
    }

    private ComponentName getAdminComponent() {
        // The same component is used for the isAdminActive check and for the activation request,
        // so both refer to one receiver.
        return new ComponentName(getContext(), PrivacyAdminReceiver.class);
    }
}
