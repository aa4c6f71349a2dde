/*
 * Builds and drives the language button group in the player menu. buildEntries turns the current
 * video's tagList into ButtonEntry items, and each entry's callback runs switchLanguage, which
 * asks the play model's TwoStringChecker to apply the tag's cid and vid. On success it moves the
 * selection and posts MENUVIEW_HIDE. The view model comes from the lazy menuGroup holder: refresh,
 * hide and selection updates return early while menuGroup.getInstance() is null, and showMenu is
 * the path that calls refreshEntries and get() in that state. menuEntries is the state shared
 * between building and selection updates.
 */
package app.language;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ButtonEntry;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTab;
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

import app.subvideo.LanguageInfo2;
import app.syvinor.events.ModuleStateEvent;
import player.callback.TwoStringChecker;
import tv.syvinor.event.VmtxMenuEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanguageModule extends VMTXBaseModule<IVMTXDataSource, ModuleInfo, VMTXViewClassResolver> {
    /**
     * Last list built by buildEntries, or null when there is no video, no tags or no switching;
     * updateSelection flips flags on these same objects, and onLanguageChanged skips refreshing
     * while it is null.
     */
    private List<ButtonEntry> menuEntries;
    private final LazyHolderManager dataBinder;
    private final LazyHolder<MenuButtonGroupVM> menuGroup;
    private final VMTXPlayerCompatHelper compatHelper;

    public LanguageModule() {
        // View models are resolved through this module's getViewModel, and bindMenuGroup is handed
        // to the holder so the group's clicks reach handleItemClicked.
        dataBinder = new LazyHolderManager(this::getViewModel);
        menuGroup = dataBinder.createHolder(MenuButtonGroupVM.class, this::bindMenuGroup);
        compatHelper = VMTXPlayerCompatHelper.forModule(this);
    }

    @Override
    public ModuleInfo getInfo() {
        return null;
    }

    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        return VMTXModuleReuseLevel.LOW;
    }

    private List<ButtonEntry> buildEntries() {
        final Video video = compatHelper.getCurrentVideo();
        // Clearing menuEntries here keeps updateSelection and onLanguageChanged from acting on
        // entries of an earlier video.
        if (video == null || video.tagList.isEmpty()) {
            menuEntries = null;
            return null;
        }
        final String language = compatHelper.getTitle();
        final List<ButtonEntry> entries = new ArrayList<>();
        for (int index = 0; index < video.tagList.size(); index++) {
            final LanguageInfo2 item = video.tagList.get(index);
            if (item == null) {
                continue;
            }
            final ButtonEntry entry = new ButtonEntry();
            entries.add(entry);
            entry.label = item.lang;
            // Both cid and vid must match. Example: with tags (cid A, vid 1) and (cid B, vid 2),
            // title B and current vid 2, only the second entry is selected.
            entry.selected = TextUtils.equals(item.cid, language)
                    && TextUtils.equals(item.vid, video.vid);
            entry.selectedIconRes = R.drawable.selectedIcon;
            // Only the first entry is marked visible; every other entry gets false.
            entry.visible = index == 0;
            // The position is the index in tagList, so skipped null tags still use up an index; it
            // is copied to a final local so the lambda can capture it.
            final int position = index;
            entry.callback = () -> onLanguageItemClicked(item, position);
            entry.extraData = createReportParams(item, index);
        }
        menuEntries = entries;
        return entries;
    }

    /**
     * tab_idx and item_idx both carry the tag index, and menu_panel_id and mod_id_tv both come
     * from MenuTab.getTabCode(24); a null info gives an empty tab_name.
     */
    private Map<String, String> createReportParams(LanguageInfo2 info, int index) {
        final Map<String, String> params = new HashMap<>();
        params.put("eid", "tab");
        params.put("tab_name", info == null ? "" : info.lang);
        params.put("menu_panel_id", MenuTab.getTabCode(24));
        params.put("tab_idx", Integer.toString(index));
        params.put("in_fullscreen", Integer.toString(1));
        params.put("item_idx", Integer.toString(index));
        params.put("mod_idx", Integer.toString(0));
        params.put("mod_id_tv", MenuTab.getTabCode(24));
        return params;
    }

    private void switchLanguage(LanguageInfo2 info, int index) {
        if (info == null) {
            TVCommonLog.w("LanguageModule", "language info is null");
            return;
        }
        final String language = info.cid;
        final String videoName = info.vid;
        TVCommonLog.i("LanguageModule", "switchLanguage " + info.lang + ", " + language + ", " + videoName);
        // Selection and the hide event happen only when applyLanguage succeeds; on failure the
        // menu stays open with the old selection.
        if (applyLanguage(info)) {
            updateSelection(index);
            postStateEvent(new ModuleStateEvent(this, "MENUVIEW_HIDE"));
        } else {
            TVCommonLog.w("LanguageModule", "switchLanguage failed");
        }
    }

    /**
     * A null player type counts as supporting the switch; only a type that refuses it returns
     * false early. The video must also exist with at least two tags, so a single tag gives false.
     */
    private boolean isLanguageSwitchAvailable() {
        final PlayerType type = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        if (type != null && !type.isSupportSwitchLanguage()) {
            return false;
        }
        final Video video = compatHelper.getCurrentVideo();
        return video != null && video.tagList.size() > 1;
    }

    private void onLanguageItemClicked(LanguageInfo2 info, int index) {
        switchLanguage(info, index);
    }

    private void bindMenuGroup(MenuButtonGroupVM vm) {
        vm.setActionCallback((view, entry, index) -> handleItemClicked(view, entry, index));
    }

    /**
     * A null entry is ignored; an entry without a callback is only logged.
     */
    private void handleItemClicked(View view, ButtonEntry entry, int index) {
        if (entry == null) {
            return;
        }
        if (entry.callback != null) {
            entry.callback.run();
        } else {
            TVCommonLog.w("LanguageModule", "handleFamilyPlayListClicked: missing click action");
        }
    }

    /**
     * Marks exactly the entry at index as selected, e.g. index 2 of three entries gives false,
     * false, true. A null list, an index at or past the size, or a missing view model leaves
     * everything unchanged.
     */
    private void updateSelection(int index) {
        if (menuGroup.getInstance() == null) {
            return;
        }
        final List<ButtonEntry> entries = menuEntries;
        if (entries == null || entries.size() <= index) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).selected = i == index;
        }
        final MenuButtonGroupVM vm = menuGroup.get();
        // A new list is set, since the field notifies only when the list object changes.
        vm.setButtonEntries(new ArrayList<>(entries));
    }

    /**
     * A missing TwoStringChecker counts as failure; otherwise the result is whatever matches(cid,
     * vid) returns.
     */
    private boolean applyLanguage(LanguageInfo2 info) {
        final TwoStringChecker container = compatHelper.getPlayModelInterface(TwoStringChecker.class);
        return container != null && container.matches(info.cid, info.vid);
    }

    /**
     * Stores availability on the tab's selected flag; LanguageReceiver calls this for the tab
     * whose menuId is the language id.
     */
    void applyAvailability(MenuTab2 menuTab) {
        menuTab.selected = isLanguageSwitchAvailable();
    }

    void hideMenu() {
        if (menuGroup.getInstance() == null) {
            return;
        }
        final MenuButtonGroupVM vm = menuGroup.get();
        vm.updateVisibility(View.GONE);
    }

    /**
     * The menu event with the current availability is always posted; the buttons are rebuilt only
     * when switching is available, entries were built before and the view model exists.
     */
    void onLanguageChanged(String currentMenuId) {
        final boolean available = isLanguageSwitchAvailable();
        postIntentEvent(new VmtxMenuEvent(currentMenuId, available, null));
        if (!available || menuEntries == null) {
            return;
        }
        refreshIfShown();
    }

    /**
     * When switching is unavailable, only menuEntries is cleared and the view model keeps its
     * current buttons. Otherwise freshly built entries, possibly null, are pushed to the view
     * model obtained through menuGroup.get().
     */
    public void refreshEntries() {
        if (!isLanguageSwitchAvailable()) {
            menuEntries = null;
            return;
        }
        final MenuButtonGroupVM vm = menuGroup.get();
        final var items = buildEntries();
        vm.setButtonEntries(items);
    }

    /**
     * Entries are built before the group first becomes visible; once the view model exists, later
     * calls only change visibility.
     */
    void showMenu() {
        if (menuGroup.getInstance() == null) {
            refreshEntries();
        }
        final MenuButtonGroupVM vm = menuGroup.get();
        vm.updateVisibility(View.VISIBLE);
    }

    public void refreshIfShown() {
        if (menuGroup.getInstance() == null) {
            return;
        }
        refreshEntries();
    }
}
