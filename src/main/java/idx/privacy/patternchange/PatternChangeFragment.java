package idx.privacy.patternchange;

import android.widget.TextView;

import butterknife.BindView;

import com.andrognito.patternlockview.PatternLockView;

import idx.privacy.BaseFragment;

/**
 * Butter Knife fills these views through PatternChangeFragment_ViewBinding, which looks up
 * pattern_lock_view and pattern_text in the fragment's layout.
 */
public class PatternChangeFragment extends BaseFragment {
    @BindView
    PatternLockView patternLockView;
    @BindView
    TextView patternText;
}
