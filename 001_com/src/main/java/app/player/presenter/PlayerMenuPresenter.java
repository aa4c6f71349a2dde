/*
 * Builds the player's horizontal quick menu: a definition entry, a play speed entry when the speed
 * feature is enabled and supported, and a fixed more entry, each carrying a report payload. The
 * list is built once the grid view exists. After that, definition and speed events patch only the
 * matching entry by swapping in a new list. Clicking an entry hides the owner and opens the full
 * menu presenter at that entry's type.
 */
package app.player.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;
import com.tencent.qqlivetv.windowplayer.module.ui.component.FunctionTabComponent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;

import app.adapter.IdListAdapter;
import app.config2.DefinitionUtils;
import app.player.base.BasePlayerData;
import app.player2.MediaPlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayerMenuPresenter extends PresenterBase {
    /**
     * Fixed pixel size for every menu cell, converted once from design pixels when the class
     * loads.
     */
    public static final int ITEM_WIDTH = AutoDesignUtils.designpx2px(156.0f);
    public static final int ITEM_HEIGHT = AutoDesignUtils.designpx2px(96.0f);

    private HorizontalScrollGridView gridView;
    private MenuAdapter adapter = null;
    /**
     * Current entries; null until updateMenu builds them, which turns the patch methods into
     * no-ops and makes a definition switch trigger a full build instead.
     */
    private List<MenuEntry> items;

    public PlayerMenuPresenter(PresenterOwner owner) {
        super(owner);
    }

    /**
     * Rebuilds the whole list from player state; it needs the grid and adapter from onViewCreated
     * and a player manager, and otherwise leaves the menu unchanged or hidden.
     */
    private void updateMenu() {
        if (gridView == null) {
            // view not created yet
            return;
        }
        if (adapter == null) {
            gridView.setVisibility(View.GONE);
            return;
        }
        MediaPlayerManager mgr = getPlayerMgr();
        if (mgr == null) {
            return;
        }
        // item types: 1 definition, 12 play speed, 32 more
        items = new ArrayList<>();
        String definition = getDefinitionLabel();
        if (!TextUtils.isEmpty(definition)) {
            items.add(new MenuEntry(1, definition, buildReportInfo(definition, 1)));
        }
        if (PlaySpeedConfig.isEnabled() && PlaySpeedConfig.isSupported()) {
            String speed = getPlaySpeedLabel();
            if (!TextUtils.isEmpty(speed)) {
                items.add(new MenuEntry(12, speed, buildReportInfo(speed, 2)));
            }
        }
        // The more entry is always added, so the list holds one to three entries, for example
        // definition plus more when the speed feature is off.
        items.add(new MenuEntry(32, "···", buildReportInfo("more", 3)));
        if (items.isEmpty()) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            adapter.setItems(items);
        }
    }

    /**
     * The position idx (1 definition, 2 speed, 3 more) is written into every index key. cid and
     * vid stay empty strings when there is no player or video info.
     */
    private DTReportInfo buildReportInfo(String text, int idx) {
        DTReportInfo reportInfo = new DTReportInfo();
        reportInfo.reportData = new HashMap<>();
        reportInfo.reportData.put("eid", "player_btn");
        reportInfo.reportData.put("mod_id_tv", "player_menu_panel");
        reportInfo.reportData.put("mod_type", "");
        reportInfo.reportData.put("mod_title", "");
        reportInfo.reportData.put("mod_idx", String.valueOf(idx));
        reportInfo.reportData.put("group_idx", String.valueOf(idx));
        reportInfo.reportData.put("component_idx", String.valueOf(idx));
        reportInfo.reportData.put("line_idx", String.valueOf(idx));
        reportInfo.reportData.put("grid_idx", String.valueOf(idx));
        reportInfo.reportData.put("item_idx", String.valueOf(idx));
        reportInfo.reportData.put("jump_to", "");
        reportInfo.reportData.put("jump_to_extra", "");
        String cid = "";
        String vid = "";
        MediaPlayerManager mgr = getPlayerMgr();
        if (mgr != null && mgr.getVideoInfo() != null) {
            cid = mgr.getVideoInfo().getCid();
            vid = mgr.getVideoInfo().getVid();
        }
        reportInfo.reportData.put("cid", cid);
        reportInfo.reportData.put("vid", vid);
        reportInfo.reportData.put("lid", "");
        // Uses the aligned clock from RenbeLixManager rather than the device clock for the pull
        // time.
        long pullTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        reportInfo.reportData.put("pull_time", pullTime + "");
        reportInfo.reportData.put("btn_text", text);
        return reportInfo;
    }

    /**
     * Takes the player's current definition name, falls back to the stored application definition
     * when the player gives none, then converts the name to a display label.
     */
    private String getDefinitionLabel() {
        MediaPlayerManager mgr = getPlayerMgr();
        BasePlayerData data;
        String def = null;
        if (mgr != null) {
            data = mgr.getPlayerHelper();
            if (mgr.getVideoCollection() != null) {
                mgr.getVideoCollection().getCurrentVideo();
            }
            if (mgr.getVideoInfo() != null) {
                mgr.getVideoInfo().getCid();
            }
            Definition definition = data.getDefinition();
            def = definition == null ? null : definition.currentName();
        }
        if (TextUtils.isEmpty(def)) {
            def = PlayDefinitionUtils.getCurrentDefinition(ApplicationConfig.getApplication());
        }
        return DefinitionUtils.toDefinitionLabel(def);
    }

    /**
     * Returns an empty string without a player, which makes updateMenu skip the speed entry.
     */
    private String getPlaySpeedLabel() {
        MediaPlayerManager mgr = getPlayerMgr();
        if (mgr != null) {
            BasePlayerData playerData = mgr.getPlayerHelper();
            String speed = playerData.getPlaySpeed().label;
            // 1.0X->倍速
            if (TextUtils.equals(speed, "1.0X")) {
                speed = "倍速";
            }
            return speed;
        }
        return "";
    }

    /**
     * Before the first build a definition event builds the whole menu; afterwards it only patches
     * the definition entry.
     */
    private void onDefinitionSwitched() {
        if (items == null) {
            updateMenu();
            return;
        }
        updateDefinitionItem();
    }

    /**
     * Copies the list, replacing the speed entry only when its label differs. The adapter gets the
     * new list only when something changed, so a speed event with the same label causes no rebind.
     * The label is read inside the loop, only when a speed entry exists.
     */
    private void onPlaySpeedChanged() {
        if (adapter == null || items == null) {
            return;
        }
        boolean hasChanged = false;
        List<MenuEntry> newItems = new ArrayList<>(items.size());
        for (MenuEntry item : items) {
            MenuEntry newItem = null;
            if (item.getType() == 12) {
                String speed = getPlaySpeedLabel();
                if (!TextUtils.equals(item.text, speed)) {
                    newItem = new MenuEntry(12, speed, buildReportInfo(speed, 2));
                    hasChanged = true;
                }
            }
            if (newItem != null) {
                newItems.add(newItem);
            } else {
                newItems.add(item);
            }
        }
        if (hasChanged) {
            adapter.setItems(newItems);
            items = newItems;
        }
    }

    /**
     * Same copy-and-replace pass as onPlaySpeedChanged, applied to the type 1 entry.
     */
    private void updateDefinitionItem() {
        if (adapter == null || items == null) {
            return;
        }
        boolean hasChanged = false;
        List<MenuEntry> newItems = new ArrayList<>(items.size());
        for (MenuEntry item : items) {
            MenuEntry newItem = null;
            if (item.getType() == 1) {
                String definition = getDefinitionLabel();
                if (!TextUtils.equals(item.text, definition)) {
                    newItem = new MenuEntry(1, definition, buildReportInfo(definition, 1));
                    hasChanged = true;
                }
            }
            if (newItem != null) {
                newItems.add(newItem);
            } else {
                newItems.add(item);
            }
        }
        if (hasChanged) {
            adapter.setItems(newItems);
            items = newItems;
        }
    }

    @Override
    public void onActivated() {
        super.onActivated();
        // openPlay is subscribed in both groups, so opening playback refreshes both the definition
        // and the speed entry.
        getEventDispatcher().subscribeAll("switchDefinition", "switchDefinitionInnerStar", "switchFps", "openPlay")
                .setAction(() -> onDefinitionSwitched());
        getEventDispatcher().subscribeAll("play_speed_update", "openPlay")
                .setAction(() -> onPlaySpeedChanged());
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        gridView = findViewById(R.id.player_menu_grid);
        if (gridView != null) {
            // With no item animator, list swaps from the patch methods redraw without item
            // animations.
            gridView.setItemAnimator(null);
            gridView.setHasFixedSize(false);
            // Requires the grid's layout manager to be a GridLayoutManager, or the cast throws.
            GridLayoutManager layoutManager = (GridLayoutManager) gridView.getLayoutManager();
            layoutManager.setAutoMeasureEnabled(true);
            layoutManager.setChildrenLayoutEnabled(false);
            adapter = new MenuAdapter();
            gridView.setAdapter(adapter);
            updateMenu();
        }
    }

    @Override
    public void onPresenterStart() {
        super.onPresenterStart();
        // Re-shows a grid hidden earlier when the adapter still has entries, then refreshes the
        // definition label in case it changed while stopped.
        showGridIfHasItems();
        updateDefinitionItem();
    }

    @Override
    public boolean requestInitialFocus() {
        if (gridView == null) {
            return false;
        }
        // Selects the first entry before requesting focus, so the definition entry, when present,
        // receives focus.
        gridView.setSelectedPosition(0);
        return gridView.requestFocus();
    }

    /**
     * Hides the owner and opens the full menu at the given type; if no menu presenter is found,
     * neither step happens.
     */
    public void selectMenuItem(int type) {
        MenuViewPresenter menuPresenter = getSubModule(MenuViewPresenter.class);
        if (menuPresenter != null) {
            hideOwner();
            menuPresenter.showMenuWithButton(type, null);
        }
    }

    /**
     * One menu cell: type chooses the menu section opened on click and also serves as the adapter
     * view type, and text is compared to detect label changes.
     */
    public static class MenuEntry {
        int type;
        String text;
        DTReportInfo reportInfo;
        public MenuEntry(int type, String text, DTReportInfo reportInfo) {
            this.type = type;
            this.text = text;
            this.reportInfo = reportInfo;
        }
        public DTReportInfo getReportInfo() {
            return reportInfo;
        }
        public int getType() {
            return type;
        }
        public String getText() {
            return text;
        }
    }

    private final class MenuAdapter extends IdListAdapter<MenuEntry, MenuItemViewHolder> {
        @Override
        public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context ctx = parent.getContext();
            HiveView button = new HiveView(ctx);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
            button.setLayoutParams(layoutParams);
            return new MenuItemViewHolder(button);
        }

        @Override
        public int getItemViewType(int position) {
            MenuEntry item = getItem(position);
            // Entry types become view types, so each type recycles only its own holders.
            return item == null ? 0 : item.type;
        }

        @Override
        public void onBindViewHolder(MenuItemViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            MenuEntry item = getItem(position);
            holder.bind(item);
            // Each bind reports the entry, using the eid in its payload as the event id, so a
            // rebind after a patch reports again.
            if (item != null) {
                DTReportInfo ri = item.getReportInfo();
                if (ri != null) {
                    String event = ri.reportData.get("eid");
                    DatongReportHelper.reportEvent(holder.itemView, event, ri.reportData);
                }
            }
        }
    }

    private final class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private final HiveView hiveView;
        private FunctionTabComponent tabComponent;

        void bind(MenuEntry data) {
            if (data == null) {
                return;
            }
            // The entry is kept as the view tag so the click handler can recover the type
            // currently bound to this cell.
            hiveView.setTag(data);
            tabComponent.setTabData(data);
        }

        private void onItemClick(View itemView) {
            EventCollector.getInstance().onViewClicked(itemView);

            // The owner is hidden even when the tag is not an entry.
            hideOwner();
            Object tag = itemView.getTag();
            if (tag instanceof MenuEntry) {
                MenuEntry entry = (MenuEntry) tag;
                int type = entry.getType();
                selectMenuItem(type);
            }
        }

        /**
         * Scales to 1.1 on focus gain and back on loss, with duration 550 for gain and 300 for
         * loss.
         */
        private static void animateFocus(View view, boolean hasFocus) {
            VisibilityAnimator.animateScale(view, hasFocus, 1.1f, hasFocus ? 550 : 300);
        }

        private MenuItemViewHolder(HiveView itemView) {
            super(itemView);
            hiveView = itemView;
            // Cells must be focusable for requestInitialFocus and the focus animation to take
            // effect.
            itemView.setFocusable(true);
            itemView.setFocusableInTouchMode(true);
            tabComponent = new FunctionTabComponent();
            itemView.bind(tabComponent, null);

            itemView.setOnClickListener(v -> {
                onItemClick(v);
            });
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                animateFocus(v, hasFocus);
            });
        }
    }

    /**
     * Only ever makes the grid visible, never hides it, and needs entries already in the adapter.
     */
    public void showGridIfHasItems() {
        if (gridView != null && gridView.getVisibility() != View.VISIBLE
                && adapter != null && adapter.getItemCount() > 0) {
            gridView.setVisibility(View.VISIBLE);
        }
    }
}
