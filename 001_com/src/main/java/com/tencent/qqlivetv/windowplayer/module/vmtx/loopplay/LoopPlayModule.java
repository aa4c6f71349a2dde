/*
 * Backs the loop-play menu: two mutually exclusive button entries whose selection mirrors the
 * cached flag of the current PlayerVideoInfo, shown through a lazily created MenuButtonGroupVM.
 * PlayLoopReceiver drives it, showing, hiding, rebuilding and refreshing the menu, reporting video
 * changes and marking the loop tab. The entries exist only while the current video is seekable.
 * Picking an entry writes the cached flag back and moves the selection.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.loopplay;

import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ButtonEntry;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.groupview.MenuButtonGroupVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.LazyHolder;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.LazyHolderManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper;

import app.player4.PlayerVideoInfo;

import tv.syvinor.event.VmtxMenuEvent;

import java.util.ArrayList;
import java.util.List;

public class LoopPlayModule extends VMTXBaseModule<IVMTXDataSource, ModuleInfo, VMTXViewClassResolver> {

    private final LazyHolderManager holderManager;
    private final LazyHolder<MenuButtonGroupVM> groupHolder;
    private final VMTXPlayerCompatHelper playerHelper;
    /**
     * The list last built by createEntries. updateSelectedEntry flips selection in these same
     * objects, and rebuildMenu sets it to null when the video cannot be seeked.
     */
    private List<ButtonEntry> entries;

    public LoopPlayModule() {
        // View models are resolved through getViewModel. onGroupViewModelCreated attaches the
        // action callback when the group is made, and later code uses getInstance as a check for
        // an existing group and get as the call that yields one.
        holderManager = new LazyHolderManager(this::getViewModel);
        groupHolder = holderManager.createHolder(MenuButtonGroupVM.class, this::onGroupViewModelCreated);
        playerHelper = VMTXPlayerCompatHelper.forModule(this);
    }

    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        return VMTXModuleReuseLevel.LOW;
    }

    private List<ButtonEntry> createEntries() {
        PlayerVideoInfo videoInfo = playerHelper.getVideoInfo();
        // Entry 0 stands for the cached flag being true and entry 1 for false, so exactly one
        // starts selected. For example, isCached() true selects entry 0; no video info selects
        // entry 1.
        boolean showRepeatPlay = videoInfo != null && videoInfo.isCached();

        String defaultText = ApplicationConfig.getResources().getString(R.string.loopOptionEnabled);
        int defaultResId = R.drawable.menuCheckedIcon;
        ButtonEntry entryDefault = new ButtonEntry();
        entryDefault.label = defaultText;
        entryDefault.selected = showRepeatPlay;
        entryDefault.selectedIconRes = defaultResId;
        entryDefault.visible = true;

        String repeatText = ApplicationConfig.getResources().getString(R.string.loopOptionDisabled);
        ButtonEntry entrySingle = new ButtonEntry();
        entrySingle.label = repeatText;
        entrySingle.selected = !showRepeatPlay;
        entrySingle.selectedIconRes = defaultResId;
        entrySingle.visible = true;

        entries = new ArrayList<ButtonEntry>() {
            {
                this.add(entryDefault);
                this.add(entrySingle);
            }
        };
        return entries;
    }

    private boolean canShowLoopTab() {
        PlayerVideoInfo videoInfo = playerHelper.getVideoInfo();
        return videoInfo != null && videoInfo.isSeekable();
    }

    private void onGroupViewModelCreated(MenuButtonGroupVM groupVM) {
        groupVM.setActionCallback(this::onGroupActionPerformed);
    }

    private void onGroupActionPerformed(View view, ButtonEntry entry, int index) {
        if (entry == null) return;
        PlayerVideoInfo videoInfo = playerHelper.getVideoInfo();
        if (videoInfo != null) {
            // Index 0 sets the cached flag and any other index clears it, matching how
            // createEntries derives the selection.
            videoInfo.setCached(index == 0);
        }
        updateSelectedEntry(index);
    }

    private void updateSelectedEntry(int index) {
        MenuButtonGroupVM groupVM = groupHolder.getInstance();
        if (groupVM == null) return;
        List<ButtonEntry> list = entries;
        // An index past the end is ignored; otherwise only the entry at index is selected, e.g.
        // index 1 of two gives false, true. The group then receives a copy of the list.
        if (list == null || list.size() <= index) return;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).selected = (i == index);
        }
        // update group
        groupVM.setButtonEntries(new ArrayList<>(list));
    }

    @Override
    public ModuleInfo getInfo() {
        return null;
    }

    void applyLoopState(MenuTab2 menuTab2) {
        // The tab is marked selected exactly when the current video is seekable.
        menuTab2.selected = canShowLoopTab();
    }

    void hideMenu() {
        MenuButtonGroupVM groupVM = groupHolder.getInstance();
        if (groupVM == null) return;
        groupHolder.get().updateVisibility(View.GONE);
    }

    void onVideoChanged(String sectionId) {
        boolean canLoop = canShowLoopTab();
        // The event carries the section id and whether looping is possible. The menu is refreshed
        // only if entries were built before and looping is still possible.
        postIntentEvent(new VmtxMenuEvent(sectionId, canLoop, null));

        if (canLoop && entries != null) {
            refreshMenuIfShown();
        }
    }

    public void rebuildMenu() {
        // Without a seekable video the entries are dropped, but an existing group keeps the
        // buttons it already has.
        if (!canShowLoopTab()) {
            entries = null;
            return;
        }
        // The group, created here if needed, gets a fresh pair of entries that reflects the
        // current cached flag.
        MenuButtonGroupVM groupVM = groupHolder.get();
        groupVM.setButtonEntries(createEntries());
    }

    void showMenu() {
        MenuButtonGroupVM groupVM = groupHolder.getInstance();
        // The first show builds the menu before the group is made visible.
        if (groupVM == null) rebuildMenu();
        groupHolder.get().updateVisibility(View.VISIBLE);
    }

    public void refreshMenuIfShown() {
        MenuButtonGroupVM groupVM = groupHolder.getInstance();
        // Rebuilds once a group exists, whether or not it is currently visible.
        if (groupVM == null) return;
        rebuildMenu();
    }
}
