/*
 * Shows a list of apps as rows of icon and name in a RecyclerView and hands the tapped app to an
 * OnAppClickListener. Rows are inflated from application_list_item and filled from the AppItem at
 * their position, and the icon is fetched from the package manager each time a row is bound.
 */
package idx.privacy.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import idx.privacy.R;
import idx.privacy.model.AppItem;

import java.util.List;

/**
 * One row per app with its icon and name; a tap on the row reports the app to the listener.
 */
public class ApplicationAdapter extends RecyclerView.Adapter<ApplicationAdapter.ApplicationItemHolder> {

    private final Context context;

    /**
     * The caller's list, held as given; changes to it appear on screen only after the caller
     * notifies the adapter.
     */
    private final List<AppItem> apps;

    private final OnAppClickListener listener;

    static class ApplicationItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.app_list_icon)
        ImageView appIcon;

        @BindView(R.id.app_list_name)
        TextView appListName;

        @BindView(R.id.button_app)
        LinearLayout buttonListApp;

        /**
         * Binds the row view's fields to this holder.
         */
        protected ApplicationItemHolder(View view) {
            super(view);
            // Fills the @BindView fields from the ids in the inflated row; an id missing from the
            // layout makes this fail at runtime.
            ButterKnife.bind(this, view);
        }
    }

    public interface OnAppClickListener {
        void onAppClick(AppItem app);
    }

    public ApplicationAdapter(Context context, List<AppItem> apps, OnAppClickListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public ApplicationItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // the attaching to RecyclerView.
        return new ApplicationItemHolder(LayoutInflater.from(context).inflate(R.layout.application_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ApplicationItemHolder holder, int position) {
        final AppItem app = apps.get(position);
        holder.appListName.setText(app.getName());
        holder.appIcon.setImageDrawable(loadIcon(context, app.getPackageName()));
        // The listener is replaced on every bind, so a recycled row reports the app it shows now,
        // not the one it showed before.
        holder.buttonListApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAppClick(app);
            }
        });
    }

    /**
     * AppItem keeps no icon, so it is read from the package manager; an app that is gone gets the
     * system's default icon.
     */
    public static android.graphics.drawable.Drawable loadIcon(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Called on every bind, so an icon scrolled out and back in is loaded again.
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return packageManager.getDefaultActivityIcon();
        }
    }
}
