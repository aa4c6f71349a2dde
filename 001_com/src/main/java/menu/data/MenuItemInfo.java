/*
 * Data holder for one menu tab. Its equals compares tab id, subtitle, position, title action and
 * sub-tabs, and logs the first difference it finds. Title items match when they are the same
 * object or carry equal actions. Tabs without sub-tabs match only when both sections start with a
 * view type 190 item. Sub-tab lists are compared element by element, recursively.
 */
package menu.data;

import android.text.TextUtils;

import app.batch.LineUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;

import java.util.List;

/**
 * 菜单功能数据类
 */
public class MenuItemInfo {

    /**
     * Tab Id
     */
    public String tabId;

    /**
     * 数据项标题
     */
    public String title;

    /**
     * 数据项副标
     */
    public String subtitle;

    /**
     * 数据项标题对应的 ItemInfo
     */
    public ItemInfo itemInfo;

    /**
     * 二级 Tab 列表
     */
    public List<MenuItemInfo> subTabs;

    /**
     * 数据项 SectionInfo 对应的是该menu的数据
     */
    public SectionInfo sectionInfo;

    /**
     * 该tab的位置
     */
    public int position;

    /**
     * Returns true when the two items are the same reference, including both null, or when their
     * actions are the same reference or equal under Action.equals. A null on only one side gives
     * false, and other ItemInfo fields are never compared.
     */
    public boolean isSameTitleAction(ItemInfo newItemInfo) {
        if (itemInfo == newItemInfo) {
            return true;
        }
        if (itemInfo == null || newItemInfo == null) {
            TVCommonLog.i("MenuItemInfo", "diff Title ItemInfo: old or new is null  new = " + newItemInfo);
            return false;
        }
        Action action = itemInfo.action;
        Action newAction = newItemInfo.action;
        if (action == newAction) {
            return true;
        }
        if (action == null || newAction == null) {
            TVCommonLog.i("MenuItemInfo", "diff Title Action: old or new action is null  new = " + newItemInfo.action);

            return false;
        }
        return action.equals(newAction);
    }

    /**
     * 该菜单 section 的第一个 item 的 viewType 是否为 190
     */
    public boolean hasSpecialViewType() {
        if (sectionInfo == null) {
            return false;
        }
        ItemInfo itemInfo = LineUtils.getFirstItemInSection(sectionInfo);
        if (itemInfo == null) {
            return false;
        }
        View view = itemInfo.view;
        if (view == null) {
            return false;
        }
        return view.viewType == 190;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MenuItemInfo)) {
            TVCommonLog.i("MenuItemInfo", "diff MenuItemInfo: not instance of MenuItemInfo  new = " + o);
            return false;
        }
        MenuItemInfo info = (MenuItemInfo) o;
        // A null tabId or subtitle on both sides counts as a match, because TextUtils.equals
        // treats two nulls as equal.
        if (!TextUtils.equals(tabId, info.tabId) || !TextUtils.equals(subtitle, info.subtitle) || position != info.position) {
            TVCommonLog.i("MenuItemInfo", "diff MenuItemInfo: tabId  old = " + tabId +
                    "new = " + info.tabId);
            return false;
        }
        // title 可能存在设置title动作
        if (!isSameTitleAction(info.itemInfo)) {
            return false;
        }
        // For example, two separate leaf tabs that both have a null sectionInfo compare unequal,
        // since hasSpecialViewType returns false for each.
        if (subTabs == null && info.subTabs == null) {
            // 无二级 tab 时，仅当双方都是 190 类型时才视为相同
            return hasSpecialViewType() && info.hasSpecialViewType();
        }
        // The same non-null list reference counts as equal without checking its elements.
        if (subTabs == info.subTabs) {
            return true;
        }
        if (subTabs == null || info.subTabs == null) {
            TVCommonLog.i("MenuItemInfo", "diff subTabs: old or new is null  new = " + info.subTabs);
            return false;
        }
        if (subTabs.size() != info.subTabs.size()) {
            TVCommonLog.i("MenuItemInfo", "diff subTabs: size not equal  new = " + info.subTabs);
            return false;
        }
        // Order matters: tabs are compared position by position, and each element's equals
        // recurses into its own sub-tabs.
        for (int i = 0; i < subTabs.size(); i++) {
            if (!subTabs.get(i)
                        .equals(info.subTabs.get(i))) {
                return false;
            }
        }
        return true;
    }
}
