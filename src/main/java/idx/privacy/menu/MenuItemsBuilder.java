package idx.privacy.menu;

import android.content.Context;

import idx.privacy.PSApplication;
import idx.privacy.R;
import idx.privacy.main.MainFragment;
import idx.privacy.activation.CodeActivationHandler;
import idx.privacy.activation.PrivacyNoticeHandler;
import idx.privacy.activation.SubscriptionHandler;
import idx.privacy.update.UpdateFragment;
import idx.privacy.vpn.VPNFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the drawer entries once and caches them; list order is drawer order.
 */
public class MenuItemsBuilder {

    private List<NavigationItem> items;

    private Map<Integer, MenuItemData> itemsById;
    private Context context;

    public MenuItemsBuilder(Context context) {
        this.context = context;
    }

    private List<MenuItemData> buildItems() {
        List<MenuItemData> itemList = new ArrayList<>();

        MenuItemData homeItem = new MenuItemData(context.getString(R.string.home), 0, false, 0);
        homeItem.fragmentClass = MainFragment.class;

        itemList.add(homeItem);

        MenuItemData vpnItem = new MenuItemData(context.getString(R.string.vpn), 0, false, 1);
        vpnItem.fragmentClass = VPNFragment.class;

        itemList.add(vpnItem);

        MenuItemData updateMenuItem = new MenuItemData(context.getString(R.string.update_menu), 0, false, 2);
        updateMenuItem.fragmentClass = UpdateFragment.class;

        itemList.add(updateMenuItem);

        // The premium check runs only at the first getItems(), so a later premium change does not
        // add or remove these items.
        if (!PSApplication.isPremiumActive()) {
            MenuItemData codeActivationItem = new MenuItemData(context.getString(R.string.activation_code), 0, false, 0);
            codeActivationItem.handler = new CodeActivationHandler();
            itemList.add(codeActivationItem);
        }

        if (!PSApplication.isPremiumActive()) {
            MenuItemData subscriptionItem = new MenuItemData(context.getString(R.string.buy_now), 0, false, 0);
            subscriptionItem.handler = new SubscriptionHandler();
            itemList.add(subscriptionItem);
        }

        MenuItemData aboutItem = new MenuItemData(context.getString(R.string.about), 0, false, 3);
        aboutItem.handler = new PrivacyNoticeHandler();

        itemList.add(aboutItem);

        return itemList;
    }

    public List<NavigationItem> getItems() {

        // The first call builds the list; later calls return the same instance.
        if (items == null) {
            items = new ArrayList<>();
            itemsById = new HashMap<>();
            List<MenuItemData> itemDataList = buildItems();
            for (int i = 0; i < itemDataList.size(); i++) {
                MenuItemView view = new MenuItemView(context);
                view.setData(itemDataList.get(i));
                items.add(view);
                // When several items share an id, itemsById keeps only the last one added.
                itemsById.put(itemDataList.get(i).id, itemDataList.get(i));
            }
        }
        return items;
    }
}
