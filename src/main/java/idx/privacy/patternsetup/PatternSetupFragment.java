package idx.privacy.patternsetup;

import android.widget.TextView;

import butterknife.BindView;

import com.andrognito.patternlockview.PatternLockView;

import idx.privacy.BaseFragment;

/**
 * The layout must hold both pattern_lock_view and pattern_explanation, or binding throws.
 */
public class PatternSetupFragment extends BaseFragment {
    @BindView
    PatternLockView patternLockView;
    @BindView
    TextView patternExplanation;
}
