/*
 * Fills all nine of the main fragment's view fields from the inflated layout by id. It attaches a
 * debouncing click listener to each of the five clickable views, forwarding to the matching
 * abstract handler. Those five views are kept in this object so unbind can detach their listeners
 * after it nulls the fragment's fields. Construction must finish before unbind, which may run only
 * once.
 */
package idx.privacy.privacymain;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import idx.privacy.R;
import idx.privacy.views.CircularProgressBar;

public class PrivacyMainFragment_ViewBinding implements Unbinder {
  private PrivacyMainFragment target;

  /**
   * These five fields mirror the clickable fragment fields, so unbind can still reach the views
   * after the fragment's references are cleared.
   */
  private View highRiskView;

  private View mediumRiskView;

  private View lowRiskView;

  private View safeAppsView;

  private View allAppsView;

  public PrivacyMainFragment_ViewBinding(final PrivacyMainFragment target, View source) {
    this.target = target;

    target.diagram = Utils.findRequiredViewAsType(source, R.id.custom_diagram, "field 'diagram'", CircularProgressBar.class);
    View view;
    // Each risk button is found untyped, cast to FrameLayout, remembered and given a listener. A
    // view of another type with this id makes castView throw.
    view = Utils.findRequiredView(source, R.id.high_risk_button, "field 'highRiskButton' and method 'goToHighRisk'");
    target.highRiskButton = Utils.castView(view, R.id.high_risk_button, "field 'highRiskButton'", FrameLayout.class);
    highRiskView = view;
    // DebouncingOnClickListener keeps its enabled state shared across instances, so a click on one
    // button also blocks a click on another until the re-enable message runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToHighRisk(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.medium_risk_button, "field 'mediumRiskButton' and method 'goToMediumRisk'");
    target.mediumRiskButton = Utils.castView(view, R.id.medium_risk_button, "field 'mediumRiskButton'", FrameLayout.class);
    mediumRiskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToMediumRisk(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.low_risk_button, "field 'lowRiskButton' and method 'goToLowRisk'");
    target.lowRiskButton = Utils.castView(view, R.id.low_risk_button, "field 'lowRiskButton'", FrameLayout.class);
    lowRiskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToLowRisk(v);
      }
    });
    // The three labels take no clicks, so they need only a typed lookup and are not stored in this
    // object.
    target.highRiskButtonText = Utils.findRequiredViewAsType(source, R.id.high_risk_button_text, "field 'highRiskButtonText'", TextView.class);
    target.mediumRiskButtonText = Utils.findRequiredViewAsType(source, R.id.medium_risk_button_text, "field 'mediumRiskButtonText'", TextView.class);
    target.lowRiskButtonText = Utils.findRequiredViewAsType(source, R.id.low_risk_button_text, "field 'lowRiskButtonText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.safe_apps_button, "field 'safeAppsButton' and method 'goToSafeApps'");
    target.safeAppsButton = Utils.castView(view, R.id.safe_apps_button, "field 'safeAppsButton'", TextView.class);
    safeAppsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToSafeApps(v);
      }
    });
    // PrivacyListFragment binds the same all_apps_button id, but each binding searches only its
    // own source view.
    view = Utils.findRequiredView(source, R.id.all_apps_button, "field 'allAppsButton' and method 'goToAllApps'");
    target.allAppsButton = Utils.castView(view, R.id.all_apps_button, "field 'allAppsButton'", TextView.class);
    allAppsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToAllApps(v);
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are nulled first, and the saved views below still reach the listeners that
    // capture target.
    target.diagram = null;
    target.highRiskButton = null;
    target.mediumRiskButton = null;
    target.lowRiskButton = null;
    target.highRiskButtonText = null;
    target.mediumRiskButtonText = null;
    target.lowRiskButtonText = null;
    target.safeAppsButton = null;
    target.allAppsButton = null;

    // Each saved view is non-null here because the constructor set all five before returning.
    highRiskView.setOnClickListener(null);
    highRiskView = null;
    mediumRiskView.setOnClickListener(null);
    mediumRiskView = null;
    lowRiskView.setOnClickListener(null);
    lowRiskView = null;
    safeAppsView.setOnClickListener(null);
    safeAppsView = null;
    allAppsView.setOnClickListener(null);
    allAppsView = null;
  }
}
