/*
 * List adapter for the navigation drawer. It delegates row creation to each NavigationItem and
 * tracks a single selected position.
 */
package idx.privacy.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class NavigationDrawerAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<NavigationItem> items;
    private Context context;
    /**
     * Starts at 0, so the first row is marked selected until the caller changes it.
     */
    private int selectedPosition = 0;

    public NavigationDrawerAdapter(Context context, List<NavigationItem> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public NavigationItem getItem(int position) {
        return items.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws the list so the old row loses its marker and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value must stay below getViewTypeCount, which is the enum's size of two.
        return items.get(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        boolean selected = position == selectedPosition;
        return getItem(position).getView(inflater, convertView , selected);
    }

    @Override
    public int getViewTypeCount() {
        return MenuViewType.values().length;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if items move.
        return position;
    }

    public enum MenuViewType {
        TYPE_HEADER,
        TYPE_MENU_ITEM
    }

}
