/*
 * Supplies a flag drawable for a country name.
 */
package idx.privacy.scan;

import android.graphics.drawable.Drawable;

public interface FlagProvider {

    Drawable getFlag(String country);

}
