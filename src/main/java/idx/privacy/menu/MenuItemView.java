/*
 * One drawer row backed by a MenuItemData. It reuses convertView when one is given and toggles an
 * active marker for the selected row.
 */
package idx.privacy.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import idx.privacy.R;

public class MenuItemView implements NavigationItem {

    private View activeMarker;
    private TextView titleView;

    private MenuItemData data;
    private boolean selected = false;

    public MenuItemView(Context context) {

    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, boolean selected) {

        // No parent is passed, so layout params from the row layout's root are not applied by
        // inflate.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.navigation_drawer_list_item, null);
        }

        // The views are re-found on every call because convertView may have been inflated for
        // another row. setData must have run first, since data.title is read here.
        titleView = convertView.findViewById(R.id.item_title);
        activeMarker = convertView.findViewById(R.id.active_item_marker);
        titleView.setText(data.title);

        setSelected(selected);

        return convertView;
    }

    @Override
    public int getViewType() {
        return NavigationDrawerAdapter.MenuViewType.TYPE_MENU_ITEM.ordinal();
    }

    public void setData(MenuItemData data) {
        this.data = data;
    }

    /**
     * Requires a prior getView call, which supplies activeMarker. INVISIBLE keeps the marker's
     * space, so titles stay aligned across rows.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            activeMarker.setVisibility(View.VISIBLE);
        } else {
            activeMarker.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public MenuItemData getData() {
        return data;
    }



}
