/*
 * Binds ButtonEntry items into ButtonViewHolder rows for the player menu. onCreateViewHolder
 * applies the sizing that does not depend on the item: text size, and icon size and margins scaled
 * to screen height. onBindViewHolder then applies each entry's padding, group title,
 * selection-dependent icon and text colour, background and label. Listeners passed down by the
 * base ArrayAdapter are attached to bgView, not itemView, so the background view receives clicks,
 * focus, hover and keys. Item ids come from ButtonEntry.getEntryId, so they depend only on
 * groupId, group and label.
 */
package com.tencent.qqlivetv.tvplayer.module.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.tvplayer.module.menu.util.ArrayAdapter;
import com.tencent.qqlivetv.utils.TvVideoUtils;

/**
 * 按键入口的适配器
 */
public class ButtonListAdapter extends ArrayAdapter<ButtonEntry, ButtonViewHolder> {

    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ButtonViewHolder holder = new ButtonViewHolder(parent);

        Context c = parent.getContext();
        // Every pixel size in this adapter is a fraction of screen height.
        int screenHeight = AppUtils.getScreenHeight(parent.getContext());

        // 设置字体大小
        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.getResources().getDimension(
                ResHelper.getDimenResIDByName(c, "font_size_36")));
        // Opaque white in ARGB form.
        holder.groupTitle.setTextColor(0xFFFFFFFF);
        holder.groupTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.getResources().getDimension(
                ResHelper.getDimenResIDByName(c, "font_size_36")));

        // 设置大小
        ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
        // On a 1080-pixel-high screen this gives 1080 * 0.0314814... = 34 px for both width and
        // height.
        params.width = (int) (screenHeight * 0.03148148148148148);
        params.height = (int) (screenHeight * 0.03148148148148148);
        holder.icon.setLayoutParams(params);

        // 设置间距
        ViewGroup.MarginLayoutParams marginParams = TvVideoUtils.getMarginLayoutParams(holder.bgView);
        // On a 1080-pixel-high screen this is 16 px.
        marginParams.topMargin = (int) (screenHeight * 0.014814814814814815);
        holder.bgView.setLayoutParams(marginParams);

        // Re-reads the icon's layout params after the size change, then adds a 16 px (at 1080
        // high) right margin.
        marginParams = TvVideoUtils.getMarginLayoutParams(holder.icon);
        marginParams.rightMargin = (int) (screenHeight * 0.014814814814814815);
        holder.icon.setLayoutParams(marginParams);
        return holder;
    }

    @Override
    @SuppressLint("ResourceType")
    public void onBindViewHolder(ButtonViewHolder holder, int position) {
        ButtonEntry entry = getItem(position);
        // A null item hides its row instead of binding it.
        if (entry == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        // Holders are recycled, so a row hidden for a null item must be made visible again.
        holder.itemView.setVisibility(View.VISIBLE);
        Context c = holder.itemView.getContext();

        int screenHeight = AppUtils.getScreenHeight(c);
        // 是否设置开始边界
        if (entry.hasStartPadding) {
            // On a 1080-pixel-high screen the start padding is 44 px.
            holder.itemView.setPadding((int) (screenHeight * 0.04074074F),
                    0, 0, 0);
        } else {
            // Reset explicitly so a recycled holder does not keep padding from an earlier entry.
            holder.itemView.setPadding(0, 0, 0, 0);
        }

        if (entry.showGroupTitle) {
            holder.groupTitle.setVisibility(View.VISIBLE);
            holder.groupTitle.setText(entry.group);
        } else {
            holder.groupTitle.setVisibility(View.GONE);
        }

        // The selected and normal branches mirror each other. Each hides the icon when its
        // drawable id is -1, and each sets its own text colour state list.
        if (entry.selected) {
            // 未设置图标时不显示
            if (entry.iconSelected == -1) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(entry.iconSelected);
            }
            // 选中使用的颜色
            holder.label.setTextColor(c.getResources().getColorStateList(R.drawable.common_selector_selected_text));
        } else {
            if (entry.iconNormal == -1) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(entry.iconNormal);
            }
            // 未选中使用的颜色
            holder.label.setTextColor(c.getResources().getColorStateList(R.drawable.common_selector_normal_text));
        }

        // 设置背景
        if (entry.background == -1) {
            // With no background set (-1), the shared selector nine-patch is used.
            holder.bgView.setNinePatch(R.drawable.common_selector_view_bg);
        } else {
            holder.bgView.setNinePatch(entry.background);
        }

        holder.label.setText(entry.label);
    }

    @Override
    protected long getItemId(@Nullable ButtonEntry buttonEntry) {
        // A null item gets id -1. Other items get getEntryId, widened from int to long.
        return buttonEntry != null ? buttonEntry.getEntryId() : -1;
    }

    @Override
    protected void attachOnClickListener(ButtonViewHolder holder, @Nullable
            View
                    .OnClickListener onClickListener) {
        // Clicks are taken on bgView, the same view that gets focus, hover and key listeners
        // below.
        holder.bgView.setOnClickListener(onClickListener);
    }

    @Override
    protected void attachOnFocusChangeListener(ButtonViewHolder holder, @Nullable
            View
                    .OnFocusChangeListener onFocusChangeListener) {
        holder.bgView.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    protected void attachOnHoverListener(ButtonViewHolder holder, @Nullable
            View.OnHoverListener
                    onHoverListener) {
        holder.bgView.setOnHoverListener(onHoverListener);
    }

    @Override
    protected void attachOnKeyListener(ButtonViewHolder holder, @Nullable
            View.OnKeyListener onKeyListener) {
        holder.bgView.setOnKeyListener(onKeyListener);
    }
}
