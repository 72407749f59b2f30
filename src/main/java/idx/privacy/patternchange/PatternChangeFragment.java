/*
 * Inflates the pattern-change layout and lets ButterKnife fill the lock view and text label from
 * it. The Unbinder kept from onCreateView clears those fields again in onDestroyView.
 */
package idx.privacy.patternchange;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andrognito.patternlockview.PatternLockView;

import idx.privacy.BaseFragment;
import idx.privacy.R;

public class PatternChangeFragment extends BaseFragment {
    @BindView(R.id.pattern_lock_view)
    PatternLockView patternLockView;
    @BindView(R.id.pattern_text)
    TextView patternText;

    /**
     * Set in onCreateView and used in onDestroyView, so the view must have been created before it
     * is destroyed.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pattern_change, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
