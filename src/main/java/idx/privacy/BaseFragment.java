package idx.privacy;

import androidx.fragment.app.Fragment;

/**
 * Subclasses override showsAds to opt in. The default is no ads.
 */
public class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();

    public boolean showsAds() {
        return false;
    }

    /**
     * Returns true if the fragment handled back itself; by default the navigator goes back.
     */
    public boolean handleBackPressed() {
        return false;
    }
}
