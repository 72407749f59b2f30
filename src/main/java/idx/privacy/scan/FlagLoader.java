/*
 * Maps a country name to a flag drawable. The constructor indexes every ISO country by its English
 * display name, and countryCodeFor turns a name into a lowercase code. getFlagByCode then loads
 * flags/<code>.png from the assets, falling back to a bundled unknown-flag drawable.
 */
package idx.privacy.scan;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import idx.privacy.PSApplication;
import idx.privacy.R;
import idx.privacy.utilities.AppUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FlagLoader implements FlagProvider {

    private static FlagProvider instance;

    private Map<String, String> countryNames = new HashMap<>();

    private FlagLoader() {
        for (String code : Locale.getISOCountries()) {
            Locale locale = new Locale("", code);
            // Keys are English display names and values are uppercase ISO codes, for example
            // "Germany" to "DE".
            countryNames.put(locale.getDisplayCountry(new Locale("en")), code);
        }
    }

    public static FlagProvider getInstance() {
        if (instance == null) {
            instance = new FlagLoader();
        }

        return instance;
    }

    @Override
    public Drawable getFlag(String country) {
        String code = countryCodeFor(country);
        return getFlagByCode(code);
    }

    public Drawable getFlagByCode(String code) {
        Drawable flag = readAsset("flags/" + code + ".png");
        // Reached whenever readAsset yields null, such as for a missing asset, including the empty
        // code countryCodeFor returns for an unknown name, which asks for flags/.png.
        if (flag == null) {
            flag = ContextCompat.getDrawable(PSApplication.getContext(), R.drawable.ic_flag_unknown);
        }

        return flag;
    }

    private Drawable readAsset(String name) {
        Drawable drawable = null;
        try {
            AssetManager am = PSApplication.getContext().getAssets();
            InputStream stream = am.open(name);
            drawable = Drawable.createFromStream(stream, null);
            stream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }

    public String countryCodeFor(String country) {
        String code = "";

        String normalized = AppUtils.normalizeCountry(country);
        if (countryNames != null && !normalized.isEmpty()) {
            code = this.countryNames.get(normalized);
        }

        // An empty normalized name and a lookup miss both end here as an empty string; a hit such
        // as "DE" is lowered to "de" to match the asset file names.
        return code != null ? code.toLowerCase() : "";
    }
}
