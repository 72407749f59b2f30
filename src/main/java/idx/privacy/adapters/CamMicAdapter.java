package idx.privacy.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import idx.privacy.R;
import idx.privacy.model.AppItem;
import idx.privacy.scan.DatabaseAppListSource;
import idx.privacy.utilities.PrivacyBlocker;

import java.util.List;

/**
 * The per-app list of the camera and microphone screen. A ticked row lets that app through:
 * the camera tick is the app's selected flag, the microphone tick its hidden flag, as
 * PrivacyBlocker reads them. Each change is stored in the app list cache and applied at once.
 */
public class CamMicAdapter extends RecyclerView.Adapter<CamMicAdapter$ApplicationItemHolder> {

    private final Context context;
    private final List<AppItem> apps;

    public CamMicAdapter(Context context, List<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public CamMicAdapter$ApplicationItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cam_mic_item, parent, false);
        return new CamMicAdapter$ApplicationItemHolder(view);
    }

    @Override
    public void onBindViewHolder(CamMicAdapter$ApplicationItemHolder holder, int position) {
        final AppItem app = apps.get(position);
        holder.appListName.setText(app.getName());
        try {
            holder.appIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.appIcon.setImageDrawable(null);
        }

        holder.appSwitchCam.setOnCheckedChangeListener(null);
        holder.appSwitchCam.setChecked(app.isSelected());
        holder.appSwitchCam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.setSelected(isChecked);
                save();
            }
        });

        holder.appSwitchMic.setOnCheckedChangeListener(null);
        holder.appSwitchMic.setChecked(app.isHidden());
        holder.appSwitchMic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.setHidden(isChecked);
                save();
            }
        });
    }

    private void save() {
        DatabaseAppListSource.getInstance().store(apps);
        PrivacyBlocker.refresh();
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
