package com.lanvenex.video.widget;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.video.data.jce.tvRankingList.TagInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PicMenuViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.adapter.RecyclerItemEventListener;

/**
 * The ranking page's site tab bar: the adapter of the page's menu list. It shows one text tab per
 * tag (the tag's menu text), marks the selected tab, and passes clicks and focus changes of the
 * tabs to the item listener. While locked the selected tab also shows as activated.
 */
public class RankTabBar extends RecyclerView.Adapter<RankTabBar.TabHolder> {
    private List<TagInfo> tagList;
    private int selectedPosition = 0;
    private boolean locked;
    private TVLifecycleOwner lifecycleOwner;
    private RecyclerItemEventListener itemListener;
    // Holders now bound, so a selection or lock change restyles them without a layout pass.
    private final Set<TabHolder> boundHolders = new HashSet<>();

    public void setTagList(List<TagInfo> tagList) {
        this.tagList = tagList;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        refreshBoundStates();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        refreshBoundStates();
    }

    public void setItemListener(RecyclerItemEventListener itemListener) {
        this.itemListener = itemListener;
        for (TabHolder holder : boundHolders) {
            attachListener(holder);
        }
    }

    public void bindLifecycleOwner(TVLifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    @Override
    public int getItemCount() {
        return tagList == null ? 0 : tagList.size();
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                AutoDesignUtils.designpx2px(72.0f)));
        textView.setGravity(Gravity.CENTER);
        int padding = AutoDesignUtils.designpx2px(24.0f);
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(32.0f));
        textView.setSingleLine(true);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_focused}, {android.R.attr.state_selected}, {}},
                new int[]{Color.WHITE, Color.WHITE, 0x99FFFFFF}));
        return new TabHolder(textView);
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        holder.textView.setText(getTabText(position));
        boundHolders.add(holder);
        attachListener(holder);
        applyState(holder, position);
    }

    @Override
    public void onViewRecycled(TabHolder holder) {
        super.onViewRecycled(holder);
        boundHolders.remove(holder);
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnFocusChangeListener(null);
    }

    private void attachListener(TabHolder holder) {
        holder.itemView.setOnClickListener(itemListener);
        holder.itemView.setOnFocusChangeListener(itemListener);
    }

    private void refreshBoundStates() {
        for (TabHolder holder : boundHolders) {
            applyState(holder, holder.getAdapterPosition());
        }
    }

    private void applyState(TabHolder holder, int position) {
        boolean selected = position >= 0 && position == selectedPosition;
        holder.itemView.setSelected(selected);
        holder.itemView.setActivated(selected && locked);
    }

    /**
     * The tab text is the menu text of the tag's picture-menu view, or empty when it has none.
     */
    private String getTabText(int position) {
        TagInfo info = tagList == null || position < 0 || position >= tagList.size() ? null : tagList.get(position);
        ItemInfo itemInfo = info == null ? null : info.getTag_info();
        if (itemInfo == null || itemInfo.view == null || !(itemInfo.view.mData instanceof PicMenuViewInfo)) {
            return "";
        }
        return ((PicMenuViewInfo) itemInfo.view.mData).defaultMenuText;
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        TabHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
