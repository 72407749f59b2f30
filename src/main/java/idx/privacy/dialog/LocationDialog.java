/*
 * Shows a title-less, dropdown-style dialog that lists VPN location clusters in a RecyclerView and
 * records the one the user taps. The constructor sets up the window and the list in one pass. A
 * tap stores the cluster code and icon, then dismisses, so getSelectedName and getSelectedIcon
 * report the pick once the dialog is gone.
 */
package idx.privacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;

import idx.privacy.R;
import idx.privacy.adapters.LocationAdapter;

import java.util.List;

public class LocationDialog extends Dialog {

    private final int yOffset;
    private final int width;
    private String selectedName = "";
    private RecyclerView locationList;
    private Context context;
    private List<InitResponse.Cluster> clusters;
    private LocationAdapter adapter;
    private Drawable selectedIcon;


    public LocationDialog(Context context, int yOffset, int width, List<InitResponse.Cluster> clusters) {
        super(context);
        this.context = context;
        this.yOffset = yOffset;
        this.width = width;
        this.clusters = clusters;
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_vpn_location);
        configureWindow();
        bindList();
    }

    private void bindList() {
        locationList = findViewById(R.id.locations);
        adapter = new LocationAdapter(context, clusters, new LocationAdapter.OnClusterClickListener() {
            @Override
            public void onClusterClick(String code, Drawable icon) {
                // Both values are stored before dismiss(), so anything reacting to the dismissal
                // can already read them.
                selectedName = code;
                selectedIcon = icon;
                dismiss();
            }


        });
        locationList.setLayoutManager(new LinearLayoutManager(context));
        locationList.setAdapter(adapter);
    }

    private void configureWindow() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // copyFrom starts from the window's current attributes, so only the fields set below
        // change.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window is anchored top-center, so yOffset is a pixel distance down from the top.
        // With the dim flag cleared, content behind the dialog stays at full brightness.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.y = yOffset;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
    }

    public String getSelectedName() {
        return selectedName;
    }

    /**
     * Null if the dialog closed without a tap on a cluster.
     */
    public Drawable getSelectedIcon() {
        return selectedIcon;
    }

}
