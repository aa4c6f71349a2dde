/*
 * Turns a video or live play page into player menu data held in a MenuDataStore. updateMenuData
 * picks the first section of type 18 and turns each child section into a MenuTab2. Where it can,
 * it also builds a MenuItemInfo for that child, keyed by section id. For video pages it then
 * refreshes control info, publishes the full tab list, and afterwards publishes only the selected
 * tabs with their items. updateTabSelection changes one tab's selected state or title and
 * republishes that selected subset, except while setMenuData is publishing, which the updating
 * flag marks.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menudata;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.LivePlayPage;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayPage;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreAuthViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import menu.data.MenuItemInfo;
import app.batch.LineUtils;

public class MenuDataModule extends VMTXBaseModule<IVMTXDataSource, MenuDataStore, VMTXViewClassResolver> {
    private static final String TAG = "MenuDataModule";
    /**
     * Used here only to read the current cover id in updateControlInfo.
     */
    private final VMTXPlayerCompatHelper compatHelper = VMTXPlayerCompatHelper.forModule(this);
    //总数据
    private final MenuDataStore menuStore = new MenuDataStore();
    //tab数据.
    private List<MenuTab2> menuTabs;
    //section id 对应 section 内信息
    private Map<String, MenuItemInfo> menuSections;
    //标识是否正在更新数据.
    private boolean updating;

    /**
     * Returns null unless the section has an id, a title item whose view holds TitleViewInfo, a
     * subViewType other than 12, and a non-empty play_menu_id; the menu id becomes the title and
     * the TitleViewInfo title the subtitle.
     */
    private MenuItemInfo parseMenuSection(SectionInfo sectionInfo) {
        if (sectionInfo == null || TextUtils.isEmpty(sectionInfo.sectionId)) {
            return null;
        }
        ItemInfo titleItem = sectionInfo.titleItem;
        if (titleItem == null) {
            return null;
        }
        View titleItemData = titleItem.view;
        if (titleItemData == null) {
            return null;
        }
        if (!(titleItemData.mData instanceof TitleViewInfo)) {
            return null;
        }
        // Such sections still get a tab from parseMenuTab, but no MenuItemInfo, so they never
        // appear in the item list.
        if (titleItemData.subViewType == 12) {
            //view type 12 的 tab 跳过
            return null;
        }
        Map<String, Value> itemExtDataMap = titleItem.extraData;
        if (itemExtDataMap == null || itemExtDataMap.isEmpty()) {
            TVCommonLog.e(TAG, "parseMenuItem: titleItem.extraData is null");
            return null;
        }
        Value value = sectionInfo.titleItem.extraData.get("play_menu_id");
        if (value == null || TextUtils.isEmpty(value.strVal)) {
            TVCommonLog.e(TAG, "parseMenuItem: menuId is null");
            return null;
        }
        MenuItemInfo menuItem = new MenuItemInfo();
        menuItem.tabId = sectionInfo.sectionId;
        menuItem.title = value.strVal;
        menuItem.sectionInfo = sectionInfo;
        menuItem.subtitle = ((TitleViewInfo) sectionInfo.titleItem.view.mData).title;
        // Recursion keeps only children that pass the same checks, e.g. a type-18 section with
        // three children, one lacking play_menu_id, gives two subTabs.
        if (sectionInfo.sectionType == 18) {
            if (sectionInfo.sections != null && !sectionInfo.sections.isEmpty()) {
                menuItem.subTabs = new ArrayList<>();
                for (SectionInfo info : sectionInfo.sections) {
                    MenuItemInfo menuItemInfo = parseMenuSection(info);
                    if (menuItemInfo != null) {
                        menuItem.subTabs.add(menuItemInfo);
                    }
                }
            }
        }
        return menuItem;
    }

    /**
     * Same checks as parseMenuSection except that subViewType 12 is accepted here.
     */
    private MenuTab2 parseMenuTab(SectionInfo sectionInfo) {
        if (sectionInfo == null || TextUtils.isEmpty(sectionInfo.sectionId)) {
            return null;
        }
        ItemInfo titleItem = sectionInfo.titleItem;
        if (titleItem == null) {
            return null;
        }
        View titleItemData = titleItem.view;
        if (titleItemData == null) {
            return null;
        }
        if (!(titleItemData.mData instanceof TitleViewInfo)) {
            return null;
        }
        Map<String, Value> itemExtDataMap = titleItem.extraData;
        if (itemExtDataMap == null || itemExtDataMap.isEmpty()) {
            TVCommonLog.e(TAG, "parseMenuItem: titleItem.extraData is null");
            return null;
        }
        Value value = sectionInfo.titleItem.extraData.get("play_menu_id");
        if (value == null || TextUtils.isEmpty(value.strVal)) {
            TVCommonLog.e(TAG, "parseMenuItem: menuId is null");
            return null;
        }
        MenuTab2 tabInfo = new MenuTab2();
        tabInfo.sectionId = sectionInfo.sectionId;
        tabInfo.menuId = value.strVal;
        tabInfo.title = ((TitleViewInfo) sectionInfo.titleItem.view.mData).title;
        tabInfo.viewType = titleItemData.subViewType;
        // Raw flag text; MenuTab2.getFlags splits it on commas when first asked.
        Value value2 = titleItem.extraData.get(MenuDefaultBuilder.menuShowFilter);
        if (value2 != null) {
            tabInfo.setFlagText(value2.getStrVal());
        }
        // Left false when the key is missing; isHighlighted also needs the tab selected.
        Value value3 = sectionInfo.titleItem.extraData.get(MenuDefaultBuilder.adMenuShowKey);
        if (value3 != null) {
            tabInfo.highlighted = TextUtils.equals(value3.strVal, MenuDefaultBuilder.adMenuShowValue);
        }
        tabInfo.reportInfo = LineUtils.getReportData(sectionInfo.titleItem.dtReportInfo);

        // View-type-12 tabs start selected, carry the section's first item, and take report data
        // from that item instead of the title item.
        if (titleItemData.subViewType == 12) {
            tabInfo.item = LineUtils.getFirstItemInSection(sectionInfo);
            tabInfo.reportInfo = LineUtils.getItemReportData(tabInfo.item);
            tabInfo.selected = true;
        }
        return tabInfo;
    }

    @Override
    public MenuDataStore getInfo() {
        return menuStore;
    }

    @Override
    protected void onDidAttachToPlayer() {
        super.onDidAttachToPlayer();
        // Each attach empties the published item list until new menu data arrives.
        menuStore.setItemList(null);
    }

    /**
     * 更新列表选中后.更新tab list.
     *
     * @param sectionId 更新
     */
    public void updateTabSelection(String sectionId, boolean selected, String title) {
        // Only the first tab whose sectionId matches is changed; an unknown id changes nothing.
        if (menuTabs == null || menuTabs.isEmpty()) {
            return;
        }
        boolean needUpdate = false;
        for (MenuTab2 t : menuTabs) {
            if (t == null || !TextUtils.equals(t.sectionId, sectionId)) {
                continue;
            }
            TVCommonLog.isDebug();
            // Turning on a tab that is not yet selected can be vetoed by isTabSelectable; a tab
            // already selected is not rechecked.
            if (selected && !t.selected) {
                selected = isTabSelectable(t);
            }
            // A differing title also marks an update.
            if (t.selected != selected || !TextUtils.equals(t.title, title)) {
                needUpdate = true;
            }
            t.selected = selected;
            if (!TextUtils.isEmpty(title)) {
                t.title = title;
            }
            break;
        }
        // Skipped while setMenuData is publishing, because updateMenuData calls
        // updateSelectedItems itself right after.
        if (needUpdate && !updating) {
            updateSelectedItems(menuTabs, menuSections);
        }
    }

    /**
     * 更新菜单数据.
     *
     * @param obj video play page or live play page.
     */
    public void updateMenuData(Object obj) {
        // Takes Object because both VideoPlayPage and LivePlayPage are accepted; any other type is
        // logged and ignored.
        if (obj == null) {
            TVCommonLog.e(TAG, "updateMenuData: data is null");
            return;
        }

        List<SectionInfo> sections;
        boolean isLivePage;
        if (obj instanceof VideoPlayPage) {
            sections = ((VideoPlayPage) obj).sections;
            isLivePage = false;
        } else if (obj instanceof LivePlayPage) {
            sections = ((LivePlayPage) obj).sections;
            isLivePage = true;
        } else {
            TVCommonLog.e(TAG, "updateMenuData: data is not VideoPlayPage or LivePlayPage");
            return;
        }

        if (sections == null || sections.isEmpty()) {
            TVCommonLog.e(TAG, "updateMenuData: sections is null");
            return;
        }
        SectionInfo menuListInfo = null;
        // Only the first type-18 section is used; later ones are ignored.
        for (SectionInfo sectionInfo : sections) {
            if (sectionInfo == null) {
                continue;
            }
            if (sectionInfo.sectionType == 18) {
                menuListInfo = sectionInfo;
                break;
            }
        }
        if (menuListInfo == null || menuListInfo.sections == null || menuListInfo.sections.isEmpty()) {
            TVCommonLog.e(TAG, "updateMenuData: menuListInfo.sections is null");
            return;
        }
        TVCommonLog.i(TAG, "updateMenuData: section size =" + menuListInfo.sections.size());
        List<MenuTab2> list = new ArrayList<>();
        Map<String, MenuItemInfo> map = new LinkedHashMap<>();
        // Children that fail parseMenuTab are dropped. A duplicate section id keeps both tabs in
        // the list, but the later item replaces the earlier one in the map.
        for (SectionInfo sectionInfo : menuListInfo.sections) {
            MenuTab2 tabInfo = parseMenuTab(sectionInfo);
            if (tabInfo != null) {
                TVCommonLog.i(TAG, "updateMenuData: tabInfo =" + tabInfo.title + "|" + tabInfo.menuId + "|" + tabInfo.sectionId);
                list.add(tabInfo);
                MenuItemInfo menuItem = parseMenuSection(sectionInfo);
                if (menuItem != null) {
                    map.put(tabInfo.sectionId, menuItem);
                }
            }
        }
        // Live pages leave the stored control info and selected index untouched.
        if (!isLivePage) {
            VideoPlayPage videoPlayPage = (VideoPlayPage) obj;
            updateControlInfo(videoPlayPage.control_info, videoPlayPage);
        }

        // Fields must be set first, since updateSelectedItems is given the new menuTabs and
        // menuSections.
        setMenuData(list, map);

        updateSelectedItems(menuTabs, menuSections);
    }

    /**
     * A null new control info keeps the old one only when its cover_id equals the current cover
     * id, e.g. old "c1" and current "c2" clears it; a non-null one always replaces it.
     */
    private void updateControlInfo(VideoPlayControlInfo cInfo, VideoPlayPage videoPlayPage) {
        //判断当前请求是否为同一个视频,如果不是.清理掉之前视频的 control info.
        VideoPlayControlInfo oldInfo = menuStore.getControlInfoHolder().getValue();
        String newCoverId = compatHelper.getCoverId();
        if (cInfo == null) {
            if (oldInfo != null) {
                //不是同一个片源.
                if (!TextUtils.equals(oldInfo.cover_id, newCoverId)) {
                    menuStore.setControlInfo(null);
                }
            }
        } else {
            menuStore.setControlInfo(cInfo);
        }
        // Set on every video page, whether or not control info changed.
        menuStore.setSelectedIndex(videoPlayPage.dataSourceType);
    }

    //设置 tab,section 数据.
    private void setMenuData(List<MenuTab2> list, Map<String, MenuItemInfo> map) {
        // Fields are replaced before publishing, so observers of the section list see the same
        // list the module holds.
        menuTabs = list;
        menuSections = map;
        // Cleared only after setSectionList returns.
        updating = true;
        menuStore.setSectionList(menuTabs);
        updating = false;
    }

    //只设置选中的 tab和 section 内容.
    private void updateSelectedItems(List<MenuTab2> menuTabs, Map<String, MenuItemInfo> menuSections) {
        // Publishes selected tabs with a non-empty sectionId, and in the same order their items
        // where the map has one. For tabs A selected, B unselected and C selected with no item,
        // the alt list is [A, C] and the item list is [A's item].
        if (menuTabs == null || menuSections == null) {
            return;
        }
        List<MenuTab2> list = new ArrayList<>();
        List<MenuItemInfo> itemList = new ArrayList<>();
        for (MenuTab2 tab : menuTabs) {
            if (tab == null) {
                continue;
            }
            //如果当前 tab 选中.
            if (!tab.selected || TextUtils.isEmpty(tab.sectionId)) {
                continue;
            }
            list.add(tab);
            MenuItemInfo section = menuSections.get(tab.sectionId);
            if (section != null) {
                itemList.add(section);
            }
        }
        menuStore.setItemList(itemList);
        menuStore.setAltSectionList(list);
    }

    /**
     * 检查 tab 的标记, 判断 tab 是否可以选中.
     *
     * @return false 表示标记含 "1" 且预授权 presenter 要求隐藏.
     */
    public static boolean isTabSelectable(MenuTab2 tab) {
        // Needs a non-null tab. Only an exact "1" flag consults the pre-auth presenter, and the
        // tab is blocked only if that presenter exists and shouldAutoHide is true, e.g. flags
        // "0,1" with auto-hide give false.
        if (tab.hasFlags()) {
            String[] flagArray = tab.getFlags();
            if (flagArray == null) {
                return true;
            }
            for (String flag : flagArray) {
                if (TextUtils.equals(flag, "1")) {
                    PreAuthViewPresenter authViewPresenter = MediaPlayerLifecycleManager.getInstance().findModulePresenter(PreAuthViewPresenter.class);
                    if (authViewPresenter != null && authViewPresenter.shouldAutoHide()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        // HIGH reuse means the module can outlive one attach, which is why onDidAttachToPlayer
        // resets the item list.
        return VMTXModuleReuseLevel.HIGH;
    }
}
