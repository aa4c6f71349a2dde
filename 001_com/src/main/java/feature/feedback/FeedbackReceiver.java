/*
 * Decides when the player's feedback menu entry exists and shows, by watching MenuDataSource. At
 * attach it observes the menu items map, and when the receiver starts it observes visibility. When
 * visibility turns true, it needs the FEEDBACK menu item and the config switch; it then launches
 * the module and sets the item on first use, and shows the tab. When visibility turns false, it
 * hides the item. Later menu-data changes update the item only once the module exists.
 */
package feature.feedback;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import java.util.Map;

import org.json.JSONObject;

import menu.data.MenuItemInfo;

import app.menu2.MenuDataSource;

/**
 * 反馈功能接收器
 * 检查是否需要展示反馈功能
 */
public class FeedbackReceiver extends VMTXModuleReceiver<FeedbackModule> {

    @Override
    protected void onPlayerAttachedHook() {
        super.onPlayerAttachedHook();
        // The menu-data observer is attached at player attach; the visibility observer waits until
        // the receiver starts.
        observeModuleInfo(MenuDataSource.class).observe(MenuDataSource::getMenuItemsData, new MenuChangeObserver(this));
    }

    @Override
    protected void onReceiverStarted() {
        super.onReceiverStarted();
        observeModuleInfo(MenuDataSource.class).observe(MenuDataSource::getVisibleData, new ShowChangeObserver(this));
    }

    private MenuItemInfo extractFeedbackData(MenuDataSource menuData) {
        return menuData.getMenuItem(playMenuId());
    }

    private String playMenuId() {
        return PlayMenuID.FEEDBACK.getText();
    }

    private Boolean extractFeedbackFlag(MenuDataSource menuData) {
        return menuData.matchKey(playMenuId());
    }

    private MenuItemInfo findFeedbackData() {
        return getModuleData2(MenuDataSource.class, this::extractFeedbackData);
    }

    private void onShowChanged(Boolean old, Boolean current) {
        // A null value counts as hidden.
        if (current != null && current) {
            final MenuItemInfo data = findFeedbackData();
            if (data == null) {
                return;
            }

            if (!isFeedbackEnabledByConfig()) {
                return;
            }

            // The item is set only on first launch; later shows reuse the existing item and just
            // show its tab.
            if (module == null) {
                launchModule();
                module.setFeedbackItem(isFeedbackEnabled(), data);
            }

            module.removeFeedbackItem(data.tabId);
        } else {
            if (module != null) {
                module.hideFeedbackItem();
            }
        }
    }

    private void onMenuDataChanged(Map<String,MenuItemInfo> ignored, Map<String,MenuItemInfo> current) {
        // Changes before the first show are skipped; the first show builds the item from current
        // data anyway.
        if (module == null) {
            PlayerLog.infoInContext("FeedBackReceiver", "onMenuDataChanged: skipped", getPlayerContext());
            return;
        }

        if (current == null) {
            return;
        }

        MenuItemInfo data = current.get(playMenuId());
        if (data == null) {
            return;
        }

        module.updateFeedbackItem(isFeedbackEnabled(), data);
    }

    /**
     * matchKey can return null, and Boolean.TRUE.equals maps that to false.
     */
    private boolean isFeedbackEnabled() {
        return Boolean.TRUE.equals(getModuleData2(MenuDataSource.class, this::extractFeedbackFlag));
    }

    public static boolean isFeedbackEnabledByConfig() {
        JSONObject jsonObject = FeedbackModule.loadFeedbackConfig();
        // A missing key defaults to 1, so only an explicit value other than 1, such as 0, or an
        // unparsable config hides feedback.
        return null != jsonObject && jsonObject.optInt("is_show_feedback", 1) == 1;
    }

    /**
     * Static bridges let the observer classes reach the private handlers.
     */
    public static void dispatchShowChanged(FeedbackReceiver receiver, Boolean prev, Boolean current) {
        receiver.onShowChanged(prev, current);
    }

    public static void dispatchMenuChanged(FeedbackReceiver receiver, Map prev, Map current) {
        receiver.onMenuDataChanged(prev, current);
    }
}
