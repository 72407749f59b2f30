package idx.privacy.privacymain;

import static idx.privacy.privacymain.MadeUpApps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import idx.privacy.MainActivity;
import idx.privacy.R;
import idx.privacy.privacydetailslist.PrivacyDetailsListFragmentImpl;
import idx.privacy.privacylist.PrivacyListFragmentImpl;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAdvisorTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        install();
        activity = startMain();
    }

    private View screen() {
        return shown(activity).getView();
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    private List<String> appNames() throws Exception {
        final RecyclerView list = screen().findViewById(R.id.apps_list);
        waitFor(() -> list.getAdapter() != null);
        return rowTexts(list, R.id.app_list_name);
    }

    private void openOverview() throws Exception {
        openDrawerItem(activity, R.string.privacy_menu);
        assertTrue(shown(activity) instanceof PrivacyMainFragmentImpl);
        waitFor(() -> text(R.id.high_risk_button_text).length() > 0);
    }

    private void click(int id) {
        screen().findViewById(id).performClick();
        idle();
    }

    @Test
    public void overviewCountsAppsByScoreAndOpensTheListForEachChoice() throws Exception {
        openOverview();
        assertEquals("High risk: 1", text(R.id.high_risk_button_text));
        assertEquals("Medium risk: 1", text(R.id.medium_risk_button_text));
        assertEquals("Low risk: 1", text(R.id.low_risk_button_text));
        float atRisk = ((CircularProgressBarAccess) () -> ((idx.privacy.views.CircularProgressBar) screen().findViewById(R.id.custom_diagram)).getProgress()).get();
        assertTrue(atRisk > 0 && atRisk < 100);

        click(R.id.high_risk_button);
        assertEquals("High risk apps", text(R.id.page_title));
        assertEquals(Arrays.asList(SMS_SPY), appNames());
        activity.onBackPressed();
        idle();

        click(R.id.medium_risk_button);
        assertEquals(Arrays.asList(TORCH), appNames());
        activity.onBackPressed();
        idle();

        click(R.id.low_risk_button);
        assertEquals(Arrays.asList(NOTES), appNames());
        activity.onBackPressed();
        idle();

        click(R.id.safe_apps_button);
        assertEquals("Safe apps", text(R.id.page_title));
        assertTrue(appNames().containsAll(Arrays.asList(CLOCK, CALCULATOR)));
        assertFalse(appNames().contains(NOTES));
        activity.onBackPressed();
        idle();

        click(R.id.all_apps_button);
        assertEquals("All apps", text(R.id.page_title));
        assertTrue(appNames().containsAll(Arrays.asList(SMS_SPY, TORCH, NOTES, CLOCK, CALCULATOR)));
        // Riskiest first.
        assertEquals(SMS_SPY, appNames().get(0));
    }

    interface CircularProgressBarAccess {
        float get();
    }
}
