package idx.privacy.changepinpattern;

import android.widget.FrameLayout;

import butterknife.BindView;

import idx.privacy.BaseFragment;

/**
 * Both fields are filled only while the matching ChangePinPatternFragment_ViewBinding is bound.
 */
public class ChangePinPatternFragment extends BaseFragment {

  @BindView FrameLayout changePin;
  @BindView FrameLayout changePattern;
}
