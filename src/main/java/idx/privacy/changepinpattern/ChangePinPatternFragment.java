/*
 * Inflates the PIN and pattern choice screen and binds its two frames through ButterKnife, keeping
 * the unbinder from onCreateView for onDestroyView.
 */
package idx.privacy.changepinpattern;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import idx.privacy.BaseFragment;
import idx.privacy.R;

public class ChangePinPatternFragment extends BaseFragment {

  @BindView(R.id.change_pin) FrameLayout changePin;
  @BindView(R.id.change_pattern) FrameLayout changePattern;

  private Unbinder unbinder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_change_pin_pattern, container, false);
    unbinder = ButterKnife.bind(this, v);
    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound fields once the view is gone; onCreateView must have run first, or unbinder
    // is null here.
    unbinder.unbind();
  }
}
