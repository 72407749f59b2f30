package idx.privacy.darkwebscannerresults;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import idx.privacy.BaseFragment;

/**
 * Fields hold result views and are only valid while DarkWebScannerResultsFragment_ViewBinding is
 * bound; scanAgain is bound as a plain TextView with no click handler here.
 */
public class DarkWebScannerResultsFragment extends BaseFragment {

  @BindView LinearLayout viewEmailFound;
  @BindView LinearLayout viewEmailNotFound;
  @BindView LinearLayout viewPasswordSeen;
  @BindView LinearLayout viewPasswordNotSeen;
  @BindView LinearLayout previousResults;
  @BindView RecyclerView breachesList;
  @BindView TextView breachesCount;
  @BindView TextView passwordCount;
  @BindView TextView scanAgain;
}
