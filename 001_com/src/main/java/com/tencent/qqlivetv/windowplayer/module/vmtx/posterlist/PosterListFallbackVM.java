/*
 * Supplies the text that a fallback poster-list view shows when a menu item's list is empty, taken
 * from the item's section data. updateMenuItemInfo is the only writer of emptyTipsText, and the
 * view reads it through getEmptyTipsText.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.posterlist;

import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.Tips;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

import app.detail2.ListUtils;

import menu.data.MenuItemInfo;

import posterlist.PosterListFallbackView;

public class PosterListFallbackVM extends VMTXBaseUIComponentViewModel {
    private final ObservableField<String> emptyTipsText=new ObservableField<>();

    public PosterListFallbackVM(VMTXBaseModule<?, ?, ?> module) {
        super(module);
    }

    @Override
    public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
        return PosterListFallbackView.class;
    }

    public void reset() {

    }

    public ObservableField<String> getEmptyTipsText(){
        return emptyTipsText;
    }

    /**
     * Reads only the first group of the item's section. If the section, groups, lines or tips are
     * missing, it returns without touching the current text, so the earlier value stays shown.
     */
    public void updateMenuItemInfo(MenuItemInfo itemInfo) {
        if (itemInfo == null) {
            TVCommonLog.e("PosterListFallbackVM", "updateMenuItemInfo itemInfo is null!");
            return;
        }
        if (itemInfo.sectionInfo == null || ListUtils.isEmpty(itemInfo.sectionInfo.groups)) {
            return;
        }
        GroupInfo groupInfo = itemInfo.sectionInfo.groups.get(0);
        if (groupInfo == null || ListUtils.isEmpty(groupInfo.lines)) {
            return;
        }
        Tips tips = groupInfo.emptyTips;
        if (tips == null) {
            return;
        }
        String text = tips.tips_text;
        // A null or empty tips_text falls back to the app's generic empty-view string resource, so
        // a group that has tips but no wording still shows something.
        if (TextUtils.isEmpty(text)) {
            text = ApplicationConfig.getResources().getString(com.lanvenex.video.R.string.empty_view_text);
        }
        emptyTipsText.set(text);
    }
}
