/*
 * Contract for one drawer row: its view, view type, selection state and data.
 */
package idx.privacy.menu;

import android.view.LayoutInflater;
import android.view.View;

public interface NavigationItem {

    boolean isSelected();
    View getView(LayoutInflater inflater , View convertView, boolean selected);
    int getViewType();

    MenuItemData getData();
}
