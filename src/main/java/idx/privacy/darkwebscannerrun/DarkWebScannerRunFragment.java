package idx.privacy.darkwebscannerrun;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import idx.privacy.BaseFragment;

/**
 * Fifteen text views and seven dot images, numbered from 1; each field is bound to the id with the
 * same number, such as textView15 to text_view_15 and dot7 to dot_7.
 */
public class DarkWebScannerRunFragment extends BaseFragment {

  @BindView TextView textView1;
  @BindView TextView textView2;
  @BindView TextView textView3;
  @BindView TextView textView4;
  @BindView TextView textView5;
  @BindView TextView textView6;
  @BindView TextView textView7;
  @BindView TextView textView8;
  @BindView TextView textView9;
  @BindView TextView textView10;
  @BindView TextView textView11;
  @BindView TextView textView12;
  @BindView TextView textView13;
  @BindView TextView textView14;
  @BindView TextView textView15;
  @BindView ImageView dot1;
  @BindView ImageView dot2;
  @BindView ImageView dot3;
  @BindView ImageView dot4;
  @BindView ImageView dot5;
  @BindView ImageView dot6;
  @BindView ImageView dot7;
}
