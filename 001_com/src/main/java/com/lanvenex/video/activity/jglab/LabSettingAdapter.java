package com.lanvenex.video.activity.jglab;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlivetv.tvplayer.model.CapabilityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists of the lab pages. On the settings page it shows one switch row per
 * {@link LabSettingItem} (open or closed; disabled when its showType is 0) between the header and
 * footer views the page adds, and passes the keys pressed on a row to the page's
 * {@link OnItemKeyListener} with the row's adapter position. On the detect page it shows one row per
 * {@link CapabilityItem}: the capability's name and, once the check has run, its result.
 */
public class LabSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_SETTING = 2;
    private static final int TYPE_CAPABILITY = 3;

    /**
     * Keys pressed on a setting row; position is the row's adapter position (headers included).
     */
    public interface OnItemKeyListener {
        boolean onItemKey(LabSettingItem item, int position, int keyCode, KeyEvent event);
    }

    private final List<LabSettingItem> settingItems;
    private final List<CapabilityItem> capabilityItems;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private OnItemKeyListener onItemKeyListener;
    private boolean detected;

    public LabSettingAdapter(Context context, List<LabSettingItem> items) {
        this.settingItems = items;
        this.capabilityItems = null;
    }

    public LabSettingAdapter(List<CapabilityItem> items) {
        this.settingItems = null;
        this.capabilityItems = items;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    public void setOnItemKeyListener(OnItemKeyListener listener) {
        this.onItemKeyListener = listener;
    }

    /**
     * Whether the capability check has run; until then the results are not shown.
     */
    public void setDetected(boolean detected) {
        this.detected = detected;
    }

    private int getDataCount() {
        if (settingItems != null) {
            return settingItems.size();
        }
        return capabilityItems == null ? 0 : capabilityItems.size();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + getDataCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return TYPE_HEADER;
        }
        if (position >= headerViews.size() + getDataCount()) {
            return TYPE_FOOTER;
        }
        return settingItems != null ? TYPE_SETTING : TYPE_CAPABILITY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            FrameHolderView frame = new FrameHolderView(context);
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        row.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == TYPE_SETTING) {
            row.setFocusable(true);
            Switch state = new Switch(context);
            state.setFocusable(false);
            state.setClickable(false);
            row.addView(state, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new SettingHolder(row, title, state);
        }
        TextView result = new TextView(context);
        row.addView(result, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CapabilityHolder(row, title, result);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            ((FrameHolderView) holder.itemView).show(headerViews.get(position));
        } else if (viewType == TYPE_FOOTER) {
            int index = position - headerViews.size() - getDataCount();
            ((FrameHolderView) holder.itemView).show(footerViews.get(index));
        } else if (viewType == TYPE_SETTING) {
            ((SettingHolder) holder).bind(settingItems.get(position - headerViews.size()));
        } else {
            ((CapabilityHolder) holder).bind(capabilityItems.get(position - headerViews.size()));
        }
    }

    /**
     * Holds one header or footer view given by the page.
     */
    private static class FrameHolderView extends android.widget.FrameLayout {
        FrameHolderView(Context context) {
            super(context);
            setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void show(View view) {
            if (view.getParent() == this) {
                return;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            removeAllViews();
            addView(view);
        }
    }

    private class SettingHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final Switch state;
        private LabSettingItem item;

        SettingHolder(View itemView, TextView title, Switch state) {
            super(itemView);
            this.title = title;
            this.state = state;
            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (onItemKeyListener == null) {
                        return false;
                    }
                    return onItemKeyListener.onItemKey(item, getAdapterPosition(), keyCode, event);
                }
            });
        }

        void bind(LabSettingItem item) {
            this.item = item;
            title.setText(item.title);
            state.setChecked(item.currentSetting == LabSettingItem.LabSetting.OPEN);
            state.setEnabled(item.showType != 0);
        }
    }

    private class CapabilityHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView result;

        CapabilityHolder(View itemView, TextView title, TextView result) {
            super(itemView);
            this.title = title;
            this.result = result;
        }

        void bind(CapabilityItem item) {
            title.setText(item.getTitleResId());
            result.setText(item.getResultResId());
            result.setVisibility(detected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
