package idx.privacy.utilities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import idx.privacy.PSApplication;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared helpers: the background looper for ordered work, a pool for parallel work, posting to the
 * UI thread, keyboard and text helpers.
 */
public class AppUtils {

    /**
     * Background thread with a Looper; work posted to it runs in order, off the UI thread.
     */
    public static final LooperThread uiLooper = new LooperThread("app-looper");

    /**
     * Unbounded cached pool: threads are created as needed, and idle ones end after 60 seconds.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void postToUi(Runnable runnable) {
        // Always queued, never run inline, even when called on the UI thread.
        PSApplication.getMainHandler().post(runnable);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * "samsung" becomes "Samsung"; null stays null.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Locale.ROOT keeps the result independent of the device language, as with the Turkish
        // dotted I. An empty string is returned unchanged.
        return text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
    }

    /**
     * Trims a country name for lookup; null becomes "".
     */
    public static String normalizeCountry(String country) {
        return country == null ? "" : country.trim();
    }
}
