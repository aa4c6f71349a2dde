/*
 * Shows bound phones as focusable rows in a RecyclerView, with subclasses supplying each row's
 * display name and truncation mode. DeviceItem wraps a PhoneInfo with a precomputed bind-time
 * label and two flags, current and pending, which choose the status line and colors.
 * onBindViewHolder attaches focus and click handlers and then fills the row. Focus changes scale
 * the row and recolor its text, and clicks go to the ViewListener set through setItemListener.
 * addItems, removeItem and clearItems change the shared list and then redraw every row.
 */
package com.lanvenex.video.activity.projection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.itemevent.ViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.colors.ColorUtils;

public abstract class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    /**
     * Both text views are looked up once by id, so rebinding a recycled row only resets their text
     * and colors.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {

        final TVCompatTextView nameView;

        final TVCompatTextView statusView;

        DeviceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nameViewId);
            statusView = itemView.findViewById(R.id.statusViewId);
        }
    }

    public static class DeviceItem {

        private final PhoneInfo phoneInfo;

        private String bindTimeText;

        private boolean current;

        private boolean pending;

        public DeviceItem(PhoneInfo phoneInfo) {
            this.phoneInfo = phoneInfo;
            // bindTime is treated as seconds and multiplied by 1000, so a bindTime of 90 becomes
            // 90000 ms after the epoch. It is shown as month, day, hour and minute in the device's
            // default time zone.
            bindTimeText = new SimpleDateFormat("MM月dd日 HH:mm", Locale.US).format(
                    new Date(phoneInfo.bindTime * 1000L));
        }

        public String getBindTimeText() {
            return bindTimeText;
        }

        public PhoneInfo getPhoneInfo() {
            return phoneInfo;
        }

        public boolean isCurrent() {
            return current;
        }

        public boolean isPending() {
            return pending;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }

        public void setPending(boolean pending) {
            this.pending = pending;
        }
    }

    private final String name;

    private final List<DeviceItem> items;

    private ViewListener itemListener = null;

    public DeviceListAdapter(String name) {
        this.name = name;
        items = new ArrayList<>();
    }

    /**
     * The position is captured at bind time. Every data-changing method calls
     * notifyDataSetChanged, which rebinds the rows, so captured positions follow the list. The
     * click listener is attached only if a listener was already set when this row was bound.
     */
    private void bindListeners(DeviceItem item, DeviceViewHolder h, final int position) {
        h.itemView.setOnFocusChangeListener((view, focus) -> onFocusChanged(position, h, item, view, focus));
        if (itemListener != null) {
            h.itemView.setOnClickListener(view -> onItemClick(position, view));
        }
    }

    private void onFocusChanged(int position, DeviceViewHolder h, DeviceItem item, View view, boolean focus) {
        if (itemListener != null) {
            itemListener.onItemFocusChanged(view, focus, position);
        }

        h.nameView.setSelected(focus);

        // Scales the row and each of its direct children to 1.05 on focus and back on loss, with a
        // duration of 550 on gain and 300 on loss.
        VisibilityAnimator.animateScale(view, focus, 1.05f, focus ? 550 : 300);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VisibilityAnimator.animateScale(((ViewGroup) view).getChildAt(i), focus, 1.05f, focus ? 550 : 300);
            }
        }
        // Focused rows use one color for both lines. Unfocused rows go back to
        // textColorCurrentUnfocused for the current device, or to the separate name and status
        // colors otherwise.
        if (focus) {
            h.nameView.setTextColor(ColorUtils.getColor(view.getContext(), ResourceIds.textColorFocused));
            h.statusView.setTextColor(ColorUtils.getColor(view.getContext(), ResourceIds.textColorFocused));
        } else {
            if (item.isCurrent()) {
                h.nameView.setTextColor(ColorUtils.getColor(view.getContext(), ResourceIds.textColorCurrentUnfocused));
                h.statusView.setTextColor(ColorUtils.getColor(view.getContext(), ResourceIds.textColorCurrentUnfocused));
            } else {
                h.nameView.setTextColor(ColorUtils.getColor(view.getContext(), ResourceIds.textColorName));
                h.statusView.setTextColor(ColorUtils.getColor(view.getContext(), ResourceIds.textColorStatus));
            }
        }
    }

    private void onItemClick(int position, View view) {
        EventCollector.getInstance().onViewClicked(view);
        itemListener.onItemSelected(view, position);
    }

    public void addItems(List<DeviceItem> devices) {
        items.addAll(devices);
        notifyDataSetChanged();
    }

    /**
     * Colors are first reset to the normal name/status pair because a recycled holder may still
     * carry another row's colors. The status line shows the current-device label, else the pending
     * label, else the bind-time label followed by the formatted time.
     */
    @SuppressLint("SetTextI18n")
    protected void bindContent(DeviceItem item, DeviceViewHolder h, int position) {
        Context context = h.itemView.getContext();
        h.nameView.setEllipsize(getTruncateMode());
        h.nameView.setText(getDisplayName(item, context));
        h.nameView.setTextColor(ColorUtils.getColor(h.nameView.getContext(), ResourceIds.textColorName));
        h.statusView.setTextColor(ColorUtils.getColor(h.statusView.getContext(), ResourceIds.textColorStatus));

        if (item.isCurrent()) {
            h.statusView.setText(R.string.statusCurrentDevice);
            h.nameView.setTextColor(ColorUtils.getColor(h.nameView.getContext(), ResourceIds.textColorCurrent));
            h.statusView.setTextColor(ColorUtils.getColor(h.statusView.getContext(), ResourceIds.textColorCurrent));
        } else if (item.isPending()) {
            h.statusView.setText(R.string.statusPending);
        } else {
            h.statusView.setText(context.getString(R.string.bindTimeLabel) + item.getBindTimeText());
        }

        // The first row takes focus whenever it is bound, so a refreshed list starts at the top.
        if (position == 0) {
            h.itemView.requestFocus();
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder h, final int position) {
        // A null item, or one without PhoneInfo, is skipped: no listeners or text are set by this
        // call.
        DeviceItem item = items.get(position);
        if ((item == null) || (item.getPhoneInfo() == null)) {
            return;
        }
        bindListeners(item, h, position);
        bindContent(item, h, position);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.itemProjectionDevice, parent, false);
        return new DeviceViewHolder(view);
    }

    /**
     * Unlike getItem, the position is not checked here, so an out-of-range index makes List.remove
     * throw IndexOutOfBoundsException.
     */
    public synchronized DeviceItem removeItem(int position) {
        DeviceItem item = items.remove(position);
        notifyDataSetChanged();
        return item;
    }

    /**
     * The item at position, or null when the position is outside the list.
     */
    public DeviceItem getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Clicks read this when a row is bound, and focus changes read it each time. Set it before
     * adding items so the first rows drawn get click handlers.
     */
    public void setItemListener(ViewListener listener) {
        itemListener = listener;
    }

    /**
     * When called from onBindViewHolder, the item always has a non-null PhoneInfo, because items
     * without one are skipped there.
     */
    protected abstract String getDisplayName(DeviceItem item, Context context);

    protected abstract TextUtils.TruncateAt getTruncateMode();
}
