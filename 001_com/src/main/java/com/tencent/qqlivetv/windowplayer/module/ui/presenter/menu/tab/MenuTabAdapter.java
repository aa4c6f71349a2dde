/*
 * Binds MenuTab items to the side menu's tab rows: it sets each row's text and text color, and it
 * shows at most one badge image per row. The flags focused, disabled, show4kTag and showHdrTag are
 * shared by every row. A focus change on any item goes through setFocused and rebinds all rows.
 * The 4K and HDR setters rebind only the row found for id 1 through findPositionById.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.utils.ThemeResUtils;
import com.tencent.qqlivetv.utils.DefaultPreferenceUtils2;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.VersionBasedNewTagHolder;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.ArrayAdapter;

/**
 * 播放页侧边栏tabs adapter
 */
public class MenuTabAdapter extends ArrayAdapter<MenuTab, MenuTabViewHolder> {

    private boolean focused = false;
    private boolean disabled;
    private boolean show4kTag = false;
    private boolean showHdrTag = false;

    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Style precedence is disabled, then the holder's own focus, then adapter-wide focus, then
     * hover, then the default. Only the hover case shows imageView. Example: the adapter has focus
     * and this row is the hovered one, but the holder is not focused, so the text gets the
     * background color and the image stays hidden.
     */
    private void updateItemStyle(MenuTabViewHolder holder, boolean isItemHover, boolean isItemFocused) {
        // Disabled items lose focusability, so D-pad navigation skips them until they are rebound
        // after setDisabled(false).
        holder.itemView.setFocusable(!disabled);
        holder.itemView.setFocusableInTouchMode(!disabled);
        if (disabled) {
            holder.textButton.setTextColor(ColorUtils.getBackgroundColorWithAlpha(0.6f));
            holder.imageView.setVisibility(View.INVISIBLE);
        } else if (holder.isItemFocused()) {
            holder.textButton.setTextColor(ColorUtils.getPrimaryColor());
            holder.imageView.setVisibility(View.INVISIBLE);
        } else if (isItemFocused) {
            holder.textButton.setTextColor(ColorUtils.getBackgroundColor());
            holder.imageView.setVisibility(View.INVISIBLE);
        } else if (isItemHover) {
            holder.textButton.setTextColor(DrawableGetter.getColor(ThemeResUtils.getSurfaceColorRes()));
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.textButton.setTextColor(ColorUtils.getBackgroundColorWithAlpha(0.4f));
            holder.imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The badge is hidden before anything else, so a recycled holder never keeps a badge from its
     * previous tab. The offset is 4% of screen height: 1080 gives (int) 43.2 = 43.
     */
    private void bindTag(MenuTabViewHolder holder, Context context, MenuTab data, int position) {
        holder.networkImageView.setTranslationX((int) (AppUtils.getScreenHeight(context) * 0.04f));
        holder.networkImageView.setVisibility(View.GONE);
        if (data == null) {
            return;
        }

        VersionBasedNewTagHolder newTagHolder = data.getNewTagHolder();
        // A visible new-tag takes precedence over the 4K and HDR tags, which only apply to tab id
        // 1. The listener reads the holder's current adapter position, so it refreshes the right
        // slot on a visibility change even after items moved.
        if (newTagHolder != null && newTagHolder.isVisible()) {
            // 显示new标签
            holder.networkImageView.setDefaultImageResId(newTagHolder.getIconResId());
            holder.networkImageView.setVisibility(View.VISIBLE);
            newTagHolder.setVisibilityListener(visible -> {
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition >= 0) {
                    refreshItem(currentPosition, visible);
                }
            });
        } else if (data.tabId == 1) {
            if (this.show4kTag) {
                // Each bind of the 4K badge stores the current sync time in seconds (milliseconds
                // / 1000). If both flags are set, 4K wins over HDR.
                DefaultPreferenceUtils2.setDefaultLong(ApplicationConfig.getAppContext(), "menu_tab_4k_tag_lasttime", getSyncTime() / 1000);
                holder.networkImageView.setDefaultImageResId(R.drawable.menuTab4kTag);
                holder.networkImageView.setVisibility(View.VISIBLE);
            } else if (this.showHdrTag) {
                // Unlike 4K, HDR records only a flag that the badge was shown.
                DefaultPreferenceUtils2.setDefaultBoolean(ApplicationConfig.getAppContext(), "menu_tab_def_hdr_tag", true);
                holder.networkImageView.setDefaultImageResId(R.drawable.menuTabHdrTag);
                holder.networkImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Scans rows in order and returns the first whose getItemId equals itemId, or -1 when none
     * does.
     */
    private int findPositionById(int itemId) {
        final int count = this.getItemCount();
        for (int i = 0; i < count; i++) {
            if (this.getItemId(i) == itemId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The visible argument is not used. The whole row is rebound, and bindTag decides the badge
     * again.
     */
    private void refreshItem(int position, boolean visible) {
        notifyItemChanged(position);
    }

    @Override
    protected void onItemFocusChanged(View itemView, boolean hasFocus) {
        super.onItemFocusChanged(itemView, hasFocus);
        // Focus entering or leaving any row switches the adapter-wide focused state.
        setFocused(hasFocus);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so any holder can be reused for any tab.
        return ResourceIds2.menuTabItem;
    }

    @Override
    public long getStableId(MenuTab data) {
        if (data == null) {
            return -1L;
        }
        return data.tabId;
    }

    @Override
    public void onBindViewHolder(MenuTabViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Hover means this row is the base adapter's focused position. This is separate from the
        // adapter-wide focused flag read next.
        boolean isItemHover = position == this.getFocusedPosition();
        boolean isItemFocus = focused;
        MenuTab tab = getItem(position);

        // A null tab clears the text, and bindTag then only hides the badge.
        holder.textButton.setText(tab == null ? null : tab.tabName);
        bindTag(holder, context, tab, position);

        updateItemStyle(holder, isItemHover, isItemFocus);
    }

    @Override
    public MenuTabViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MenuTabViewHolder(viewGroup);
    }

    @Override
    public void onViewAttachedToWindow(MenuTabViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.networkImageView != null) {
            holder.networkImageView.requestLayout();
        }
    }

    /**
     * Notifies only on a real change, so repeated focus events do not rebind every row.
     */
    public void setFocused(boolean focused) {
        if (focused != this.focused) {
            this.focused = focused;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Triggers no rebind, so the style changes only when rows are bound again.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    void setShow4kTag(boolean showTag) {
        if (this.show4kTag != showTag) {
            this.show4kTag = showTag;
            // Tab id 1 is the only tab that carries the 4K or HDR badge, so only its row needs
            // refreshing.
            int position = this.findPositionById(1);
            if (position != -1) {
                notifyItemChanged(position);
            }
        }
    }

    void setShowHdrTag(boolean showTag) {
        if (this.showHdrTag != showTag) {
            this.showHdrTag = showTag;
            int position = this.findPositionById(1);
            if (position != -1) {
                notifyItemChanged(position);
            }
        }
    }

}
