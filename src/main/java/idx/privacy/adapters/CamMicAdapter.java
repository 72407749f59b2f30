/*
 * Rows come from cam_mic_item; each bind sets the two boxes from the AppItem's flags and wires
 * their listeners to that AppItem, which is an element of the adapter's own list, so storing that
 * list carries the change.
 */
package idx.privacy.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import idx.privacy.R;
import idx.privacy.model.AppItem;
import idx.privacy.scan.DatabaseAppListSource;
import idx.privacy.utilities.PrivacyBlocker;

import java.util.List;

/**
 * The per-app list of the camera and microphone screen. A ticked row lets that app through:
 * the camera tick is the app's cameraWhiteListed flag, the microphone tick its micWhiteListed flag, as
 * PrivacyBlocker reads them. Each change is stored in the app list cache and applied at once.
 */
public class CamMicAdapter extends RecyclerView.Adapter<CamMicAdapter.ApplicationItemHolder> {

    private final Context context;
    /**
     * The same list that save stores, so flags set on its elements are exactly what gets written.
     */
    private final List<AppItem> apps;

    static class ApplicationItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.app_list_icon)
        ImageView appIcon;

        @BindView(R.id.app_list_name)
        TextView appListName;

        @BindView(R.id.app_switch_cam)
        CheckBox appSwitchCam;

        @BindView(R.id.app_switch_mic)
        CheckBox appSwitchMic;

        @BindView(R.id.cam_field)
        LinearLayout camField;

        @BindView(R.id.mic_field)
        LinearLayout micField;

        /**
         * Binds the row view's fields to this holder.
         */
        protected ApplicationItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public CamMicAdapter(Context context, List<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public ApplicationItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cam_mic_item, parent, false);
        return new ApplicationItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ApplicationItemHolder holder, int position) {
        final AppItem app = apps.get(position);
        holder.appListName.setText(app.getName());
        try {
            holder.appIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is gone leaves the icon empty rather than showing a default one; the
            // rest of the row still works.
            holder.appIcon.setImageDrawable(null);
        }

        // A recycled holder still carries the listener of the app it showed before; setChecked
        // below would fire it, write this row's value into that other app and save. Clearing the
        // listener first prevents that.
        holder.appSwitchCam.setOnCheckedChangeListener(null);
        holder.appSwitchCam.setChecked(app.isCameraWhiteListed());
        holder.appSwitchCam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every tick saves at once, so toggling a box three times writes the full list
                // three times.
                app.setCameraWhiteListed(isChecked);
                save();
            }
        });

        // Cleared for the same reason as the camera box above.
        holder.appSwitchMic.setOnCheckedChangeListener(null);
        holder.appSwitchMic.setChecked(app.isMicWhiteListed());
        holder.appSwitchMic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.setMicWhiteListed(isChecked);
                save();
            }
        });
    }

    /**
     * Writes all apps, not just the one that changed, then has PrivacyBlocker pick up the new
     * flags.
     */
    private void save() {
        DatabaseAppListSource.getInstance().store(apps);
        PrivacyBlocker.refresh();
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
