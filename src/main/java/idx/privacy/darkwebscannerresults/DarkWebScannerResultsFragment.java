/*
 * Shows the outcome of a dark web look-up from the Bundle given to newInstance. onCreateView hides
 * every result panel and the previous-results block, then shows one panel chosen by scan_type
 * together with the stored count or breach list, and fills the list through BreachesAdapter.
 */
package idx.privacy.darkwebscannerresults;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import idx.privacy.AppController;
import idx.privacy.BaseFragment;
import idx.privacy.R;
import idx.privacy.darkwebscanner.DarkWebScannerFragmentImpl;

import java.util.ArrayList;

/**
 * Fields hold result views and are only valid while DarkWebScannerResultsFragment_ViewBinding is
 * bound. An email look-up shows found or not found with the breaches; a password look-up shows
 * seen or not seen and how often. scanAgain goes back to the scanner.
 */
public class DarkWebScannerResultsFragment extends BaseFragment {

  @BindView(R.id.email_found) LinearLayout viewEmailFound;
  @BindView(R.id.email_not_found) LinearLayout viewEmailNotFound;
  @BindView(R.id.password_seen) LinearLayout viewPasswordSeen;
  @BindView(R.id.password_not_seen) LinearLayout viewPasswordNotSeen;
  @BindView(R.id.previous_results) LinearLayout previousResults;
  @BindView(R.id.breaches_list) RecyclerView breachesList;
  @BindView(R.id.breaches_count) TextView breachesCount;
  @BindView(R.id.password_count) TextView passwordCount;
  @BindView(R.id.dark_web_scan_again) TextView scanAgain;

  private Unbinder unbinder;

  /**
   * The Bundle keys read are scan_type, password_count and breaches, the same keys that
   * DarkWebScannerRunFragment writes.
   */
  public static DarkWebScannerResultsFragment newInstance(Bundle results) {
    DarkWebScannerResultsFragment fragment = new DarkWebScannerResultsFragment();
    fragment.setArguments(results);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dark_web_scanner_results, container, false);
    unbinder = ButterKnife.bind(this, view);
    // Hiding every panel first leaves exactly one shown after the branches below.
    viewEmailFound.setVisibility(View.GONE);
    viewEmailNotFound.setVisibility(View.GONE);
    viewPasswordSeen.setVisibility(View.GONE);
    viewPasswordNotSeen.setVisibility(View.GONE);
    previousResults.setVisibility(View.GONE);

    // Arguments are set only in newInstance; without them getArguments returns null and the next
    // line throws.
    Bundle results = getArguments();
    // A missing scan_type reads as 0, and every value other than TYPE_PASSWORD takes the email
    // branch.
    if (results.getInt("scan_type") == DarkWebScannerFragmentImpl.TYPE_PASSWORD) {
      int count = results.getInt("password_count");
      if (count > 0) {
        viewPasswordSeen.setVisibility(View.VISIBLE);
        // count is passed both to pick the plural form and as the format argument, so 3 selects
        // the current locale's form for 3 and prints 3.
        passwordCount.setText(getResources().getQuantityString(R.plurals.dark_web_password_count, count, count));
      } else {
        viewPasswordNotSeen.setVisibility(View.VISIBLE);
      }
    } else {
      ArrayList<String> breaches = results.getStringArrayList("breaches");
      // A null list and an empty list both lead to the not found panel.
      if (breaches != null && !breaches.isEmpty()) {
        viewEmailFound.setVisibility(View.VISIBLE);
        previousResults.setVisibility(View.VISIBLE);
        // The number shown is the list size, so two entries show 2.
        breachesCount.setText(String.valueOf(breaches.size()));
        breachesList.setLayoutManager(new LinearLayoutManager(getContext()));
        breachesList.setAdapter(new BreachesAdapter(breaches));
      } else {
        viewEmailNotFound.setVisibility(View.VISIBLE);
      }
    }

    scanAgain.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Leaves the results by popping the back stack instead of pushing a new scanner screen.
        AppController.getInstance().popBackStack();
      }
    });
    return view;
  }

  @Override
  public void onDestroyView() {
    // The fields are cleared before the base class tears down the view.
    unbinder.unbind();
    super.onDestroyView();
  }
}
