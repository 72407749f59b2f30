/*
 * Runs a dark web look-up while playing a timed reveal, then hands the reply to the results
 * screen. onCreateView fills and hides the lines, starts tick on the main-thread handler and calls
 * lookUp unless a reply is already stored. The lookUp callbacks write results, and tick replaces
 * this screen only once every line is shown and results is set. A failed request shows a toast and
 * pops back instead.
 */
package idx.privacy.darkwebscannerrun;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import idx.privacy.AppController;
import idx.privacy.BaseFragment;
import idx.privacy.R;
import idx.privacy.darkwebscanner.BreachApi;
import idx.privacy.darkwebscanner.DarkWebScannerFragmentImpl;
import idx.privacy.darkwebscannerresults.DarkWebScannerResultsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fifteen text views and seven dot images, numbered from 1; each field is bound to the id with the
 * same number, such as textView15 to text_view_15 and dot7 to dot_7. While the look-up runs, the
 * lines appear one by one and one dot after another is lit; the results screen follows once the
 * reply is in and every line is shown.
 */
public class DarkWebScannerRunFragment extends BaseFragment {

  @BindView(R.id.text_view_1) TextView textView1;
  @BindView(R.id.text_view_2) TextView textView2;
  @BindView(R.id.text_view_3) TextView textView3;
  @BindView(R.id.text_view_4) TextView textView4;
  @BindView(R.id.text_view_5) TextView textView5;
  @BindView(R.id.text_view_6) TextView textView6;
  @BindView(R.id.text_view_7) TextView textView7;
  @BindView(R.id.text_view_8) TextView textView8;
  @BindView(R.id.text_view_9) TextView textView9;
  @BindView(R.id.text_view_10) TextView textView10;
  @BindView(R.id.text_view_11) TextView textView11;
  @BindView(R.id.text_view_12) TextView textView12;
  @BindView(R.id.text_view_13) TextView textView13;
  @BindView(R.id.text_view_14) TextView textView14;
  @BindView(R.id.text_view_15) TextView textView15;
  @BindView(R.id.dot_1) ImageView dot1;
  @BindView(R.id.dot_2) ImageView dot2;
  @BindView(R.id.dot_3) ImageView dot3;
  @BindView(R.id.dot_4) ImageView dot4;
  @BindView(R.id.dot_5) ImageView dot5;
  @BindView(R.id.dot_6) ImageView dot6;
  @BindView(R.id.dot_7) ImageView dot7;

  /**
   * Delay between ticks. The first tick runs at once, so the fifteenth line appears after 14 × 200
   * = 2800 ms, and the switch can never come sooner.
   */
  private static final long STEP_MILLIS = 200;

  /**
   * Bound to the main looper, so tick runs on the UI thread, where it may touch views.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private Unbinder unbinder;
  private TextView[] lines;
  private ImageView[] dots;
  /**
   * Counts the ticks since the view was created; it keeps rising past the number of lines while
   * the reply is awaited.
   */
  private int step;
  /**
   * Null until a reply is parsed. It belongs to the fragment rather than the view, so a recreated
   * view skips a second request.
   */
  private Bundle results;

  /**
   * For an email, query is sent unchanged; for a password, lookUp splits it at index 5, so it must
   * be at least five characters long.
   */
  public static DarkWebScannerRunFragment newInstance(int scanType, String query) {
    DarkWebScannerRunFragment fragment = new DarkWebScannerRunFragment();
    Bundle args = new Bundle();
    args.putInt("scan_type", scanType);
    args.putString("query", query);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dark_web_scanner_run, container, false);
    unbinder = ButterKnife.bind(this, view);
    lines = new TextView[] {textView1, textView2, textView3, textView4, textView5, textView6, textView7,
        textView8, textView9, textView10, textView11, textView12, textView13, textView14, textView15};
    dots = new ImageView[] {dot1, dot2, dot3, dot4, dot5, dot6, dot7};
    // The string array must hold at least fifteen entries, one per line, or the loop throws.
    String[] texts = getResources().getStringArray(R.array.dark_web_run_lines);
    for (int i = 0; i < lines.length; i++) {
      lines[i].setText(texts[i]);
      lines[i].setVisibility(View.INVISIBLE);
    }
    step = 0;
    handler.post(tick);
    if (results == null) {
      lookUp(getArguments().getInt("scan_type"), getArguments().getString("query"));
    }
    return view;
  }

  @Override
  public void onDestroyView() {
    // Removing the pending tick keeps it from reaching views that unbind is about to clear.
    handler.removeCallbacks(tick);
    unbinder.unbind();
    // Nulled so that tick, which checks lines first, does nothing if it ever runs after this.
    lines = null;
    dots = null;
    super.onDestroyView();
  }

  private final Runnable tick = new Runnable() {
    @Override
    public void run() {
      if (lines == null) {
        return;
      }
      if (step < lines.length) {
        lines[step].setVisibility(View.VISIBLE);
      }
      // Only the dot at index step % 7 gets full opacity and the rest get 0.3; for example, step 9
      // lights dots[2].
      for (int i = 0; i < dots.length; i++) {
        dots[i].setAlpha(i == step % dots.length ? 1f : 0.3f);
      }
      step++;
      // Both conditions must hold. If the reply is in but fewer than fifteen lines are shown, or
      // every line is shown but no reply has come, tick posts itself again and the dots keep
      // cycling.
      if (step >= lines.length && results != null) {
        AppController.getInstance().replaceFragment(DarkWebScannerResultsFragment.newInstance(results), null, true, 0, 0);
      } else {
        handler.postDelayed(this, STEP_MILLIS);
      }
    }
  };

  private void lookUp(final int scanType, final String query) {
    if (scanType == DarkWebScannerFragmentImpl.TYPE_PASSWORD) {
      // Only the first five characters of the hash leave the device; the suffix is matched here.
      BreachApi.create().checkPassword(query.substring(0, 5)).enqueue(new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
          // A failed status or an empty body is sent down the failure path through this callback's
          // own onFailure.
          if (!response.isSuccessful() || response.body() == null) {
            onFailure(call, new IllegalStateException(response.message()));
            return;
          }
          int count = 0;
          // Each reply line is read as suffix:count, and the suffix is compared without regard to
          // case. For a query made of a five-character prefix plus suffix S, the line S:42 gives
          // 42, and no matching line leaves 0.
          for (String line : response.body().split("\n")) {
            String[] parts = line.trim().split(":");
            if (parts.length == 2 && parts[0].equalsIgnoreCase(query.substring(5))) {
              count = Integer.parseInt(parts[1].trim());
            }
          }
          Bundle bundle = new Bundle();
          bundle.putInt("scan_type", scanType);
          bundle.putInt("password_count", count);
          // Storing the Bundle is the only signal; the next tick sees it and may move on.
          results = bundle;
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
          lookUpFailed();
        }
      });
    } else {
      BreachApi.create().checkEmail(query).enqueue(new Callback<Object>() {
        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
          // Not found is answered with 404 and no body.
          if (!response.isSuccessful() && response.code() != 404) {
            onFailure(call, new IllegalStateException(response.message()));
            return;
          }
          // A 404 carries no list body, so breaches stays empty, which the results screen shows as
          // not found.
          ArrayList<String> breaches = new ArrayList<>();
          if (response.body() instanceof List) {
            for (Object breach : (List) response.body()) {
              Map fields = (Map) breach;
              // Each entry becomes Title (BreachDate); a title T with date D gives T (D).
              breaches.add(fields.get("Title") + " (" + fields.get("BreachDate") + ")");
            }
          }
          Bundle bundle = new Bundle();
          bundle.putInt("scan_type", scanType);
          bundle.putStringArrayList("breaches", breaches);
          results = bundle;
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
          lookUpFailed();
        }
      });
    }
  }

  private void lookUpFailed() {
    // The reply may arrive after the fragment has been removed; in that case nothing is shown and
    // the back stack is left alone.
    if (isAdded()) {
      Toast.makeText(getContext(), R.string.dark_web_scan_failed, Toast.LENGTH_SHORT).show();
      AppController.getInstance().popBackStack();
    }
  }
}
