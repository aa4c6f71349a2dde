/*
 * Adapter that binds ButtonEntry items into ButtonViewHolder rows of the player menu. The base
 * ArrayAdapter's listener hooks are routed to each holder's frameLayout; on focus, the holder's
 * icon and label are updated before the given listener runs. onBindViewHolder sets padding, group
 * header, selection, lock, icons, nine-patch background and new-tag badge from the entry, then
 * fills report parameters on the row's report view. Stable ids come from ButtonEntry.groupKey, and
 * a new-tag holder can ask for its row to be rebound when its visibility changes.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.ArrayAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PlayerService;

import java.util.Map;

import app.player.base.MediaInfo;

/**
 * 菜单按钮列表的ListAdapter
 */
public class ButtonListAdapter extends ArrayAdapter<ButtonEntry, ButtonViewHolder> {
    /**
     * Source of the current media info for the report's cid and vid parameters. If it, its player
     * state or the media info is null, those parameters are not set.
     */
    private final PlayerService playerService;

    public ButtonListAdapter(PlayerService playerService) {
        this.playerService = playerService;
    }

    /**
     * Fills the report view with tab name, index, panel id and media fields, then sets its element
     * id and module info; rows without the report view are skipped. Example: position 2 with label
     * Speed gives tab_name Speed and tab_idx 2.
     */
    private void bindTabReport(ButtonViewHolder holder, int position) {
        if (null == holder || null == holder.itemView
                || null == holder.itemView.findViewById(R.id.menu_button_report_view)) {
            return;
        }

        View dtView = holder.itemView.findViewById(R.id.menu_button_report_view);

        ReportModuleInfo moduleInfo = new ReportModuleInfo("tab", "tab");
        moduleInfo.modId = "player_tab";
        moduleInfo.itemIdx = position;

        ButtonEntry entry = getItem(position);
        if (null != entry) {
            String modeTitle = entry.label;
            moduleInfo.modTitle = modeTitle;
            DatongReportHelper.setElementParam(dtView, "tab_name", modeTitle);
            DatongReportHelper.setElementParam(dtView, "tab_idx", "" + position);
        }
        DatongReportHelper.setElementParam(dtView, "menu_panel_id", "MORE");
        if (null != playerService &&
                null != playerService.getPlayerState()) {
            MediaInfo mediaInfo = playerService.getPlayerState().getMediaInfo();
            if (null != mediaInfo) {
                DatongReportHelper.setElementParam(dtView, "cid", mediaInfo.getCollectionId());
                DatongReportHelper.setElementParam(dtView, "vid", mediaInfo.getEpisodeTitle());
            }
        }
        DatongReportHelper.setElementIdAndParams(dtView, "tab",
                DatongReportHelper.buildReportInfo(moduleInfo, null, false));
    }

    @Override
    protected void setClickListener(ButtonViewHolder holder, View.OnClickListener listener) {
        holder.frameLayout.setOnClickListener(listener);
    }

    /**
     * Holder state is updated before the outer listener runs, so the listener sees the row already
     * in its focused look.
     */
    private static void onItemFocusChange(ButtonViewHolder holder,
                                          View.OnFocusChangeListener listener, View v,
                                          boolean hasFocus) {
        holder.setIconState(hasFocus);
        holder.normalIcon.setSelected(hasFocus);
        holder.updateLabel(hasFocus);
        listener.onFocusChange(v, hasFocus);
    }

    @Override
    protected void setFocusListener(ButtonViewHolder holder, View.OnFocusChangeListener listener) {
        // A null listener clears the focus listener instead of being wrapped, since a wrapper
        // around null would throw on the first focus change.
        if (listener == null) {
            holder.frameLayout.setOnFocusChangeListener(null);
        } else {
            holder.frameLayout.setOnFocusChangeListener(
                    (v, hasFocus) -> onItemFocusChange(holder, listener, v, hasFocus));
        }
    }

    @Override
    protected void setHoverListener(ButtonViewHolder holder, View.OnHoverListener listener) {
        holder.frameLayout.setOnHoverListener(listener);
    }

    @Override
    protected void setKeyListener(ButtonViewHolder holder, View.OnKeyListener listener) {
        holder.frameLayout.setOnKeyListener(listener);
    }

    /**
     * Returns -1 for a null entry. Otherwise it returns the int groupKey widened to long, so
     * entries with the same id, group and label share an id.
     */
    @Override
    protected long getStableId(ButtonEntry entry) {
        return null == entry ? -1 : entry.groupKey();
    }

    /**
     * Rebinds the row at this position, so onBindViewHolder reads the new tag holder's current
     * state again.
     */
    private void refreshItem(int position, boolean visible) {
        // 通知数据改变
        notifyItemChanged(position);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(ButtonViewHolder holder, int position) {
        ButtonEntry entry = getItem(position);
        // A null entry hides the row instead of failing; the row is shown again when a real entry
        // is bound to it.
        if (entry == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        bindTabReport(holder, position);
        holder.itemView.getContext();
        // Padding is set in both branches because holders are reused; without the reset, a
        // recycled row would keep the indent of its last entry.
        if (entry.indented) {
            holder.itemView.setPadding(AutoDesignUtils.designpx2px(44.0F), 0, 0, 0);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);
        }
        // When showLabel is set, the group name, not the label, is shown as a header. The text is
        // cleared otherwise, so a reused row keeps no old header.
        if (entry.showLabel) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(entry.group);
        } else {
            holder.nameView.setVisibility(View.GONE);
            holder.nameView.setText(null);
        }

        holder.setSelected(entry.selected);

        holder.setHighlighted(entry.locked);
        // Label style follows the row's current focus, since binding can happen while the row is
        // focused.
        holder.updateLabel(holder.itemView.hasFocus());
        holder.setSwitchable(false);

        if (entry.selected) {
            // Pending image loads into the icon are cancelled first, so a late load cannot
            // overwrite the resource set here.
            GlideServiceHelper.getGlideService().cancel(holder.normalIcon);
            if (entry.selectedIconRes == -1) {
                holder.normalIcon.setVisibility(View.GONE);
            } else {
                holder.normalIcon.setVisibility(View.VISIBLE);
                holder.normalIcon.setImageResource(entry.selectedIconRes);
            }
        } else {
            // An entry whose label equals the close-tips string shows no icons at all, and both
            // drawables are cleared for reuse.
            if (TextUtils.equals(entry.label, ApplicationConfig.getApplication().getString(R.string.player_error_tips_close_str))) {
                holder.normalIcon.setVisibility(View.GONE);
                holder.normalIcon.setImageDrawable(null);
                holder.selectedIcon.setVisibility(View.GONE);
                holder.selectedIcon.setImageDrawable(null);
            } else {
                GlideServiceHelper.getGlideService().cancel(holder.normalIcon);
                if (entry.unselectedIconRes == -1) {
                    holder.normalIcon.setVisibility(View.GONE);
                } else {
                    holder.normalIcon.setVisibility(View.VISIBLE);
                    holder.normalIcon.setImageResource(entry.unselectedIconRes);
                }
            }
        }

        // -1 means the entry has no nine patch of its own, so the default menu button background
        // is used.
        if (entry.ninePatchRes == -1) {
            holder.frameLayout.setNinePatch(R.drawable.menu_button_nine_patch);
        } else {
            holder.frameLayout.setNinePatch(entry.ninePatchRes);
        }

        // The listener is registered on each bind where the tag is visible; rows without a visible
        // tag just hide the badge.
        if (entry.getNewTagHolder() != null && entry.getNewTagHolder().isVisible()) {
            holder.posterView.setDefaultImageResId(entry.getNewTagHolder().getIconResId());
            holder.posterView.setVisibility(View.VISIBLE);
            // 注册更新监听，实时更新图标状态
            entry.getNewTagHolder().setVisibilityListener(visible -> {
                // The position is read when the callback fires, not at bind time, so a moved row
                // refreshes in its new place. A negative position means the holder is no longer
                // bound, and it is skipped.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition >= 0) {
                    refreshItem(currentPosition, visible);
                }
            });
        } else {
            holder.posterView.setVisibility(View.GONE);
        }

        holder.labelView.setText(entry.label);
        View dtView = holder.itemView.findViewById(R.id.menu_button_report_view);
        // Non-empty extraData is written as the report params in place of tab_name. This runs
        // after bindTabReport, so these values are set last; status is 1 for a selected entry and
        // 0 otherwise.
        if (dtView != null) {

            // 扩展字段里面有值，则直接作为dt的扩展字段
            if (null != entry.extraData && !entry.extraData.isEmpty()) {
                DatongReportHelper.setElementParams(dtView, entry.extraData);
            } else {
                DatongReportHelper.setElementParam(dtView, "tab_name", entry.label);
            }
            DatongReportHelper.setElementParam(dtView, "status", entry.selected ? "1" : "0");
        }
    }

    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ButtonViewHolder(parent);
    }
}
