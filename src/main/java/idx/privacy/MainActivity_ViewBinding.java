/*
 * Binds MainActivity's views. The constructor looks up each view by id in source, stores it in the
 * activity's field, and attaches debounced click handlers that call goToUpgrade and
 * closeTrialDialog. unbind reverses this by clearing every field and listener. It may run only
 * once per binding, because it nulls target.
 */
package idx.privacy;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View upgradeView;

  private View closeDialogView;

  /**
   * Each required lookup throws if its id is missing or the view has the wrong type; the quoted
   * field text names the member in that error.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.navigationViewList = Utils.findRequiredViewAsType(source, R.id.lst_menu_items, "field 'navigationViewList'", ListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contentFrame = Utils.findRequiredViewAsType(source, R.id.contentFrame, "field 'contentFrame'", FrameLayout.class);
    target.trialView = Utils.findRequiredViewAsType(source, R.id.trial_view, "field 'trialView'", LinearLayout.class);
    target.trialViewMessage = Utils.findRequiredViewAsType(source, R.id.trial_view_message, "field 'trialViewMessage'", TextView.class);
    target.remainingDaysView = Utils.findRequiredViewAsType(source, R.id.days_remaining_view, "field 'remainingDaysView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.upgrade_button, "field 'upgradeButton' and method 'goToUpgrade'");
    target.upgradeButton = Utils.castView(view, R.id.upgrade_button, "field 'upgradeButton'", TextView.class);
    upgradeView = view;
    // The debouncing listener drops repeated taps that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToUpgrade(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_trial_dialog, "field 'closeTrialDialog' and method 'closeTrialDialog'");
    target.closeTrialDialog = Utils.castView(view, R.id.close_trial_dialog, "field 'closeTrialDialog'", ImageView.class);
    closeDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeTrialDialog(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.navigationView = null;
    target.navigationViewList = null;
    target.toolbar = null;
    target.contentFrame = null;
    target.trialView = null;
    target.trialViewMessage = null;
    target.remainingDaysView = null;
    target.upgradeButton = null;
    target.closeTrialDialog = null;

    upgradeView.setOnClickListener(null);
    upgradeView = null;
    closeDialogView.setOnClickListener(null);
    closeDialogView = null;
  }
}
