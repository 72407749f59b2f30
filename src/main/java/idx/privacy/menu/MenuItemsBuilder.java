/*
 * Builds the drawer's entries once and caches them. buildItems lists entries in display order:
 * fragment entries carry the fragment class to open, while the activation, buy-now and about
 * entries carry an ActivationHandler instead. getItems wraps each entry in a MenuItemView and also
 * indexes the entries by id. Premium status is read only during that first build, so a later
 * change is not reflected by this instance.
 */
package idx.privacy.menu;

import android.content.Context;

import idx.privacy.PSApplication;
import idx.privacy.R;
import idx.privacy.main.MainFragment;
import idx.privacy.activation.CodeActivationHandler;
import idx.privacy.activation.PrivacyNoticeHandler;
import idx.privacy.activation.SubscriptionHandler;
import idx.privacy.update.UpdateFragment;
import idx.privacy.privacymain.PrivacyMainFragmentImpl;
import idx.privacy.appspermissionmain.AppsPermissionMainFragmentImpl;
import idx.privacy.darkwebscanner.DarkWebScannerFragmentImpl;
import idx.privacy.documentscanner.DocumentScannerFragmentImpl;
import idx.privacy.cammicblock.CamMicBlockFragmentImpl;
import idx.privacy.uninstall.UninstallFragmentImpl;
import idx.privacy.vpn.VPNFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuItemsBuilder {

    private List<NavigationItem> items;

    private Map<Integer, MenuItemData> itemsById;
    private Context context;

    public MenuItemsBuilder(Context context) {
        this.context = context;
    }

    private List<MenuItemData> buildItems() {
        List<MenuItemData> itemList = new ArrayList<>();

        // Home comes first, which matches MainFragment selecting drawer index 0 on resume.
        MenuItemData homeItem = new MenuItemData(context.getString(R.string.home), 0, false, 0);
        homeItem.fragmentClass = MainFragment.class;

        itemList.add(homeItem);

        MenuItemData vpnItem = new MenuItemData(context.getString(R.string.vpn), 0, false, 1);
        vpnItem.fragmentClass = VPNFragment.class;

        itemList.add(vpnItem);

        MenuItemData updateMenuItem = new MenuItemData(context.getString(R.string.update_menu), 0, false, 2);
        updateMenuItem.fragmentClass = UpdateFragment.class;

        itemList.add(updateMenuItem);

        // The last constructor argument does not follow list position here (10, 110, 12, 13, 11,
        // 111), so it cannot be used as an index into the list.
        MenuItemData privacyItem = new MenuItemData(context.getString(R.string.privacy_menu), 0, false, 10);
        privacyItem.fragmentClass = PrivacyMainFragmentImpl.class;

        itemList.add(privacyItem);

        MenuItemData appsPermissionItem = new MenuItemData(context.getString(R.string.privacy_apps_permission_menu), 0, false, 110);
        appsPermissionItem.fragmentClass = AppsPermissionMainFragmentImpl.class;

        itemList.add(appsPermissionItem);

        MenuItemData darkWebScannerItem = new MenuItemData(context.getString(R.string.dark_web_scanner_menu), 0, false, 12);
        darkWebScannerItem.fragmentClass = DarkWebScannerFragmentImpl.class;

        itemList.add(darkWebScannerItem);

        MenuItemData documentScannerItem = new MenuItemData(context.getString(R.string.document_scanner_menu), 0, false, 13);
        documentScannerItem.fragmentClass = DocumentScannerFragmentImpl.class;

        itemList.add(documentScannerItem);

        MenuItemData camMicItem = new MenuItemData(context.getString(R.string.cam_mic_block_menu), 0, false, 11);
        camMicItem.fragmentClass = CamMicBlockFragmentImpl.class;

        itemList.add(camMicItem);

        MenuItemData uninstallItem = new MenuItemData(context.getString(R.string.uninstall_menu), 0, false, 111);
        uninstallItem.fragmentClass = UninstallFragmentImpl.class;

        itemList.add(uninstallItem);

        // Both premium checks run on each build. Without premium the list has 12 entries, with the
        // code and buy-now entries just before about. With premium it has 10.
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

        // Built lazily on the first call; every later call returns the same list.
        if (items == null) {
            items = new ArrayList<>();
            itemsById = new HashMap<>();
            List<MenuItemData> itemDataList = buildItems();
            for (int i = 0; i < itemDataList.size(); i++) {
                MenuItemView view = new MenuItemView(context);
                view.setData(itemDataList.get(i));
                items.add(view);
                // Entries sharing an id overwrite each other, so put keeps only the last one added
                // for that id.
                itemsById.put(itemDataList.get(i).id, itemDataList.get(i));
            }
        }
        return items;
    }
}
