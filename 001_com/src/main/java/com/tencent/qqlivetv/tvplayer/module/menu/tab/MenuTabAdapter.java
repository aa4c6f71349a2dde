/*
 * Binds a list of MenuTab items into the player's tab bar, drawing each tab's text color, its
 * underline and an optional badge image. Rendering depends on the selection kept by the
 * ArrayAdapter base and on five flags: whether focus is in the bar, plus four badge switches. The
 * badge setters store their flag and refresh only the affected row, which they find by tab id.
 * Focus changes on items go through setHighlighted, which redraws every row.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.tab;

import android.content.Context;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.child.ChildOnlyVipAuther;
import com.tencent.qqlivetv.tvplayer.module.menu.util.ArrayAdapter;

@MainThread
public class MenuTabAdapter extends ArrayAdapter<MenuTab, MenuTabViewHolder> {
    /**
     * True while focus is inside the tab bar; it changes only through setHighlighted.
     */
    private boolean mHighlighted = false;
    private boolean isShow4KTag = false;
    private boolean isShowDolby = false;
    private boolean isShowChildClockNew = false;
    private boolean isShowPlaySpeedNew = false;

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_carousel_title_menu;
    }

    @Override
    public MenuTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuTabViewHolder(parent);
    }

    @Override
    public long getItemId(MenuTab menuTab) {
        // The tab id serves as the item id, and a null slot gets -1. findPositionById relies on
        // this mapping.
        return menuTab == null ? -1 : menuTab.id;
    }

    @Override
    public void onBindViewHolder(MenuTabViewHolder holder, int position) {

        Context context = holder.itemView.getContext();

        final boolean selected = position == getSelection();
        final boolean highlighted = mHighlighted;

        // The color scheme below switches on whether the platform string from TvBaseHelper.getPt()
        // equals one fixed value.
        final boolean mtk = "CHIQ".equals(TvBaseHelper.getPt());

        final MenuTab item = getItem(position);
        holder.button.setText(item == null ? null : item.name);

        // Shifts the badge right by 4% of the screen height, truncated to an int. For a screen
        // 1080 pixels high that is 43 pixels.
        holder.tag.setTranslationX((int) (AppUtils.getScreenHeight(context) * 0.04f));

        // Hidden first because holders are reused, so a badge from a recycled row does not linger.
        // The branches below are exclusive, so at most one badge shows, and earlier branches win.
        holder.tag.setVisibility(View.GONE);

        if (item != null && item.id == MenuTab.ID_CHILD_CLOCK && isShowChildClockNew) {
            holder.tag.setDefaultImageResId(R.drawable.child_clock_new);
            holder.tag.setVisibility(View.VISIBLE);
        } else if (item != null && item.id == MenuTab.ID_PLAY_SPEED && isShowPlaySpeedNew) {
            holder.tag.setDefaultImageResId(R.drawable.child_clock_new);
            holder.tag.setVisibility(View.VISIBLE);
        } else if (item != null && item.id == MenuTab.ID_BLACK_LIST && ChildOnlyVipAuther.needAuthBlackList()) {
            holder.tag.setImageUrl(ChildOnlyVipAuther.getBlackListVipPic(), GlobalManager.getInstance().getImageLoader());
            holder.tag.setVisibility(View.VISIBLE);
        } else if (item != null && item.id == MenuTab.ID_DEFINITION) {
            // On the definition tab the 4K badge beats Dolby. While it shows, each bind saves the
            // current time in seconds under a fixed key, asynchronously.
            if (isShow4KTag) {
                TvBaseHelper.setStringForKeyAsync("def_menu_uhd_tag_lasttime", "" + System.currentTimeMillis()/1000);
                holder.tag.setDefaultImageResId(R.drawable.uhd_menu_bar_tag);
                holder.tag.setVisibility(View.VISIBLE);
            } else if (isShowDolby) {
                holder.tag.setDefaultImageResId(R.drawable.dolby_menu_bar_tag);
                holder.tag.setVisibility(View.VISIBLE);
            }
        }

        // With focus in the bar, every tab gets the same color and no underline, so the selection
        // is unmarked. With focus elsewhere, the selected tab gets the underline and an accent
        // color. The other tabs get translucent white, or opaque white on the matched platform.
        if (highlighted) { //当前focus区域在菜单栏
            if (selected) { //选中菜单栏中的当前tab
                if (mtk) {
                    holder.button.setTextColor(0xffd31a52);
                } else {
                    holder.button.setTextColor(0xffffffff); // 白
                }
                holder.underline.setVisibility(View.INVISIBLE);
            } else { //未选中菜单栏中未选中的tab
                if (mtk) {
                    holder.button.setTextColor(0xffd31a52);
                } else {
                    holder.button.setTextColor(0xffffffff);
                }
                holder.underline.setVisibility(View.INVISIBLE);
            }
        } else { //当前focus不在菜单栏
            if (selected) { //非选中菜单栏中选中的当前tab
                if (mtk) {
                    holder.button.setTextColor(0xffd31a52);
                } else {
                    holder.button.setTextColor(0xffff6633);
                }
                holder.underline.setVisibility(View.VISIBLE);
            } else {
                if (mtk) {
                    holder.button.setTextColor(0xffffffff);
                } else {
                    holder.button.setTextColor(0x66ffffff);
                }
                holder.underline.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置CHILD_CLOCK（少儿闹钟）项是否显示新标签。
     *
     * @param isShow 是否显示此单元提示
     */
    void setShowChildClockNew(boolean isShow) {

        // The early return skips a needless rebind. If the tab is absent, only the flag is stored,
        // and it takes effect when that tab is next bound.
        if (isShowChildClockNew == isShow) {
            return;
        }
        isShowChildClockNew = isShow;
        final int position = findPositionById(MenuTab.ID_CHILD_CLOCK);
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * 设置PLAY_SPEED（多倍速）项是否显示新标签。
     *
     * @param isShow 是否显示此单元提示
     */
    void setShowPlaySpeedNew(boolean isShow) {
        if (isShowPlaySpeedNew == isShow) {
            return;
        }
        isShowPlaySpeedNew = isShow;
        final int position = findPositionById(MenuTab.ID_PLAY_SPEED);
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * Redraws all rows instead of one, since every tab's color and underline depend on this flag.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted != mHighlighted) {
            mHighlighted = highlighted;
            notifyDataSetChanged();
        }
    }

    /**
     * 为“清晰度”插入或删除4K标签
     *
     * @param isShow4KTag 是否显示4K标签
     */
    void setShow4KTag(boolean isShow4KTag) {
        // The 4K and Dolby setters both refresh the definition row because the two badges share
        // its single tag view.
        if (this.isShow4KTag == isShow4KTag) {
            return;
        }
        this.isShow4KTag = isShow4KTag;
        final int position = findPositionById(MenuTab.ID_DEFINITION);
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    void setShowDolby(boolean isShow) {
        if (isShow == isShowDolby) {
            return;
        }
        isShowDolby = isShow;
        final int position = findPositionById(MenuTab.ID_DEFINITION);
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * Linear scan that compares each position's item id with the given id. It returns the first
     * match, or -1 when none matches.
     */
    private int findPositionById(int id) {
        final int count = getItemCount();
        for (int pos = 0; pos < count; pos++) {
            if (getItemId(pos) == id) {
                return pos;
            }
        }
        return -1;
    }

    @Override
    protected void onItemFocusChanged(View itemView, boolean hasFocus) {
        super.onItemFocusChanged(itemView, hasFocus);
        // The bar's highlight follows the focus state of whichever item reported a change last.
        setHighlighted(hasFocus);
    }

    @Override
    public void onViewAttachedToWindow(MenuTabViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Asks the badge view for a new layout pass once its row is attached. Holders without a
        // tag view are skipped.
        if (holder.tag != null) {
            holder.tag.requestLayout();
        }
    }
}
