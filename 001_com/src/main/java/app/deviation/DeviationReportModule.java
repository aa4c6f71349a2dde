/*
 * Adds a report entry to the player's more-menu and handles clicks on it. The receiver drives the
 * entry through showItem, selectItem, updateItem and hideMenu, which all reach a MoreItemVM held
 * in a lazy holder. Binding that view model registers onItemClick, so a click runs
 * reportDeviation. That method reads the current video's collection id, vid and extras from the
 * player manager, hides the menu, and opens the H5 pay page with those values. It then sends the
 * click statistics.
 */
package app.deviation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ButtonEntry;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTabManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.more.MoreItemVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.LazyHolder;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.LazyHolderManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper;

import java.util.Properties;

import app.syvinor.events.ModuleStateEvent;
import app.player2.MediaPlayerManager;
import menu.data.MenuItemInfo;
import app.player4.PlayerVideoInfo;

public class DeviationReportModule extends VMTXBaseModule<IVMTXDataSource, ModuleInfo, VMTXViewClassResolver> {
    /**
     * Holders created by this manager get their view model through getViewModel.
     */
    private final LazyHolderManager factory = new LazyHolderManager(this::getViewModel);
    /**
     * bindMoreItem is the binder for the MoreItemVM this holder supplies. showItem, selectItem and
     * hideMenu reach it through get(), while updateItem uses getInstance().
     */
    private final LazyHolder<MoreItemVM> moreItemHolder = factory.createHolder(MoreItemVM.class, this::bindMoreItem);
    private final VMTXPlayerCompatHelper compatHelper = VMTXPlayerCompatHelper.forModule(this);


    private void reportDeviation(ButtonEntry buttonEntry) {
        // With no player manager there is no video to read, so the report is dropped after a
        // warning.
        MediaPlayerManager mgr = compatHelper.getPlayerDispatcher();
        if (mgr == null) {
            TVCommonLog.w("DeviationReportModule", "doDeviationReport: mgr is NULL");
            return;
        }
        PlayerVideoInfo videoInfo = mgr.getCurrentVideoInfo();
        // Each value below falls back when videoInfo or one of its parts is null. Ids become the
        // empty string and extras become null, so the page can still open with no video loaded.
        VideoCollection vcollection = videoInfo != null ? videoInfo.getCollection() : null;
        boolean isVipContent = videoInfo != null && videoInfo.isVipContent();
        // The collection id goes into exactly one of the two slots, chosen by VIP status. For
        // example, a VIP video with collection "c1" gives freeCid "" and vipCid "c1".
        String freeCid = vcollection != null && !isVipContent ? vcollection.id : "";
        String vipCid = vcollection != null && isVipContent ? vcollection.id : "";
        Video mvideo = videoInfo != null ? videoInfo.getVideo() : null;
        String vid = mvideo != null ? mvideo.vid : "";
        Bundle extras = videoInfo != null ? videoInfo.getExtras() : null;
        // The menu is hidden before the pay page opens. When the player type is immerse, a
        // show-menu event is posted right after the hide.
        postStateEvent(new ModuleStateEvent(this, "MENUVIEW_HIDE"));
        if (MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType().isImmerse()) {
            postStateEvent(new ModuleStateEvent(this, "menu_view_show"));
        }
        // The release policy is set on the current context before startH5Pay is called.
        TvVideoUtils.setReleasePlayerPolicy(MediaPlayerLifecycleManager.getInstance().getCurrentContext());
        MediaPlayerLifecycleManager.getInstance().startH5Pay(-1, 1, freeCid, vipCid, vid, 0, "menu.deviation_report", extras);
        // vid here is the video's vid field, and the same value goes into the stats.
        reportPlayerMenuClick(vid, vcollection); // 上报click事件
    }

    private void bindMoreItem(MoreItemVM vm) {
        vm.setActionCallback(this::onItemClick);
    }

    private void onItemClick(View view, ButtonEntry buttonEntry) {
        TVCommonLog.i("DeviationReportModule", "onItemClick: buttonEntry = " + buttonEntry);
        reportDeviation(buttonEntry);
    }

    private void reportPlayerMenuClick(String vid, VideoCollection videoCollection) {
        // cid falls back to the empty string when the collection or its id is null. vid is put
        // exactly as the caller passed it.
        Properties properties = new NullableProperties();
        properties.put("event_name", "mediaplayer_playermenu_report_click");
        properties.put("vid", vid);
        properties.put("cid", videoCollection != null && videoCollection.id != null ? videoCollection.id : "");
        final UniformStatData uniformStatData = StatUtil.getInitedStatData();
        // The element data places the event on PlayerActivity's menu module. The same properties
        // then go to both the UA stream and a custom event that uses the same event name.
        uniformStatData.setElementData("PlayerActivity", "module_menu",
                "menuView", "", null, null);
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "PlayerActivity");
        StatUtil.reportUAStream(uniformStatData);
        StatUtil.reportCustomEvent("mediaplayer_playermenu_report_click", properties);
    }

    @Override
    public ModuleInfo getInfo() {
        // This module publishes no module info of its own.
        return null;
    }

    public ButtonEntry createButtonEntry(MenuItemInfo itemInfo) {
        // The group text comes from the item's subtitle when that is non-empty, and from a fixed
        // default otherwise. The label and key share one fixed string. extraData is computed from
        // this entry, so it is set last, after every other field.
        ButtonEntry buttonEntry = new ButtonEntry();
        buttonEntry.id = 3;
        buttonEntry.group = itemInfo != null && !TextUtils.isEmpty(itemInfo.subtitle) ? itemInfo.subtitle : "不良内容";
        buttonEntry.label = "举报";
        buttonEntry.showLabel = true;
        buttonEntry.indented = true;
        buttonEntry.ninePatchRes = R.drawable.report_nine_patch;
        buttonEntry.key = "举报";
        buttonEntry.extraData = MenuTabManager.createTabReportMap(buttonEntry, compatHelper);
        return buttonEntry;
    }

    public void hideMenu() {
        moreItemHolder.get().hide();
    }

    public void showItem(MenuItemInfo item) {
        ButtonEntry buttonEntry = createButtonEntry(item);
        // item must be non-null because its tabId is read. The entry is stored under that tab id,
        // which selectItem later uses.
        moreItemHolder.get().setTabItem(item.tabId, buttonEntry);
    }

    public void selectItem(String tabId) {
        moreItemHolder.get().showTab(tabId);
    }

    // 仅在菜单项视图已创建时刷新
    public void updateItem(MenuItemInfo item) {
        // getInstance never creates the view model. When it returns null the update is dropped,
        // and the next showItem builds the entry from fresh data instead.
        MoreItemVM moreItemVM = moreItemHolder.getInstance();
        if (moreItemVM == null) return;
        showItem(item);
    }

    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        return VMTXModuleReuseLevel.MIDDLE;
    }
}
