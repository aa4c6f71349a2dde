/*
 * Connects the definition menu tab to DefinitionModule. On attach it registers handlers for video
 * and menu-view updates and, through DefinitionObserver, watches MenuState's selected tab id.
 * Selecting this menu's tab launches the module and shows its menu, and any other tab hides it.
 * Video updates, menu-view updates and visibility changes rebuild the list only while the module
 * exists and its menu is visible.
 */
package player.definition;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuState;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper;

import app.keys.MediaEvent;

import app.util4.BaseMenuModule;

import menu.data.MenuItemInfo;

public class DefinitionReceiver extends BaseMenuModule<DefinitionModule>
{
    /**
     * Set on attach when the menu is hidden; it is checked each time this tab is selected to
     * decide whether to rebuild the list.
     */
    private boolean needsRefresh = false;
    private final VMTXPlayerCompatHelper compatHelper = VMTXPlayerCompatHelper.forModuleProvider(this);

    @Override
    protected void onPlayerAttachedHook()
    {
        super.onPlayerAttachedHook();
        registerLegacyHandler("videoUpdate",
            this::onVideoUpdate);
        registerLegacyHandler("menu_view_update",
            this::onMenuViewUpdate);
        
        // observe tab selected event
        observeModuleInfo(MenuState.class)
                .observe(MenuState::getSelectedTabId, new DefinitionObserver(this));
        // If the menu is already showing, the list is refreshed now; otherwise the refresh waits
        // for the next selection of this tab.
        if (module.isMenuVisible())
        {
            module.updateMenuData(menuName);
        }
        else
        {
            needsRefresh = true;
        }
    }

    /**
     * 切换到清晰度Tab时，刷新清晰度列表数据
     */
    private void onMenuTabSelected(String previousTabId, String selectedTabId)
    {
        PlayerLog.infoInContext("DefinitionReceiver", "handleMenuTabSelection: " + selectedTabId, getPlayerContext());
        // The tab is matched against menuName, and launchModule runs before module is used; for
        // any other tab the menu is hidden only when module is non-null.
        if (TextUtils.equals(menuName, selectedTabId))
        {
            launchModule();
            module.showMenu(true);
            if (needsRefresh)
            {
                module.updateMenuData(menuName);
            }
        }
        else if (module != null)
        {
            module.showMenu(false);
        }
    }

    @Override
    protected void onMenuVisibilityChanged(Boolean visible, Boolean visibleChanged)
    {
        super.onMenuVisibilityChanged(visible, visibleChanged);
        // visibleChanged may be null, so it is checked before unboxing; only a change that leaves
        // the menu visible triggers a rebuild.
        if (visibleChanged != null && visibleChanged
            && module != null && module.isMenuVisible())
        {
            module.updateMenuData(menuName);
        }
    }

    private void onVideoUpdate(MediaEvent event)
    {
        // Skipped when the module was never launched or its menu is hidden; a later visibility
        // change that leaves the menu showing rebuilds the list.
        if (module == null)
        {
            PlayerLog.infoInContext("DefinitionReceiver", "handleVideoUpdateEvent: not launched. skipped", getPlayerContext());
            return;
        }
        if (!module.isMenuVisible())
        {
            PlayerLog.infoInContext("DefinitionReceiver", "handleVideoUpdateEvent: not visible. skipped", getPlayerContext());
            return;
        }
        module.updateMenuData(menuName);
    }

    private void onMenuViewUpdate(MediaEvent event)
    {
        // Same guards as onVideoUpdate: no module or a hidden menu means no rebuild.
        if (module == null)
        {
            PlayerLog.infoInContext("DefinitionReceiver", "handleMenuViewUpdateEvent: not launched. skipped", getPlayerContext());
            return;
        }
        if (!module.isMenuVisible())
        {
            PlayerLog.infoInContext("DefinitionReceiver", "handleMenuViewUpdateEvent: not visible. skipped", getPlayerContext());
            return;
        }
        module.updateMenuData(menuName);
    }

    @Override
    protected PlayMenuID getPlayMenuId()
    {
        return DefinitionModule.defaultMenuId;
    }

    @Override
    protected void onMenuItemSelected(MenuItemInfo item)
    {
    }

    @Override
    protected void onMenuDataSelected(MenuTab2 menuTab2)
    {
        menuTab2.selected = true;
    }

    /**
     * Static entry that lets DefinitionObserver reach the private onMenuTabSelected.
     */
    public static void dispatchTabSelected(DefinitionReceiver receiver, String previousTabId, String selectedTabId)
    {
        receiver.onMenuTabSelected(previousTabId, selectedTabId);
    }
}
