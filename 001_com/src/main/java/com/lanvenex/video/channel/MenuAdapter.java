package com.lanvenex.video.channel;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenex.video.data.jce.tvChannelList.ListChannelInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.observable.ChannelItemData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import layout.items.ItemEventListener;

/**
 * The channel menu of a channel page: one item per ChannelItemData, showing the channel's name.
 * It keeps the selected position (shown as the selected item) and whether the menu is active
 * (shown as the items' activated state), and passes item clicks, long clicks and focus changes
 * on to its item event listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private final ArrayList<ChannelItemData> dataList = new ArrayList<>();

    private ItemEventListener itemEventListener;

    private int selectedPosition = -1;

    private boolean menuActive = true;

    private WeakReference<Activity> activityRef;

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        MenuViewHolder(TextView itemView) {
            super(itemView);
            titleView = itemView;
        }
    }

    /**
     * The page the menu belongs to, kept weakly.
     */
    public void bindActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setItemEventListener(ItemEventListener listener) {
        this.itemEventListener = listener;
    }

    public List<ChannelItemData> getDataList() {
        return dataList;
    }

    /**
     * Replaces the menu's items; an empty list clears the menu.
     */
    public void setData(List<ChannelItemData> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public ChannelItemData getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0 && old < dataList.size()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < dataList.size()) {
            notifyItemChanged(position);
        }
    }

    public void setMenuActive(boolean active) {
        if (menuActive == active) {
            return;
        }
        menuActive = active;
        notifyDataSetChanged();
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        int padding = AutoDesignUtils.designpx2px(24);
        view.setPadding(padding, 0, padding, 0);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        ChannelItemData data = getItem(position);
        ListChannelInfo channelInfo = data == null ? null : data.getChannelInfo();
        holder.titleView.setText(channelInfo == null ? "" : channelInfo.strChannelName);
        holder.titleView.setSelected(position == selectedPosition);
        holder.titleView.setActivated(menuActive);
        holder.itemView.setOnClickListener(itemEventListener);
        holder.itemView.setOnLongClickListener(itemEventListener);
        holder.itemView.setOnFocusChangeListener(itemEventListener);
    }
}
