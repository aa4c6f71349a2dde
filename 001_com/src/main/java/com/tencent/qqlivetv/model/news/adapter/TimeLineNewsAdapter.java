package com.tencent.qqlivetv.model.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlivetv.model.news.data.TimeLineNewsItem;
import com.tencent.qqlivetv.model.sports.RecyclerViewItemListener;

import java.util.List;

/**
 * The news videos of a time line topic as a row of titles. The playing item is shown activated;
 * the selected item is shown selected while the list has focus. Clicks and focus changes go to the
 * item listener with the item's position.
 */
public class TimeLineNewsAdapter extends RecyclerView.Adapter<TimeLineNewsAdapter.ViewHolder> {

    private final Context context;
    private List<TimeLineNewsItem> newsList;
    private RecyclerViewItemListener itemListener;
    private int playingPosition = -1;
    private int selectedPosition = -1;
    private boolean focused = false;

    public TimeLineNewsAdapter(List<TimeLineNewsItem> newsList, Context context) {
        this.newsList = newsList;
        this.context = context;
    }

    public void setItemListener(RecyclerViewItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Takes a new list; the playing mark is kept on the item that plays in the new list, if any.
     */
    public void setData(List<TimeLineNewsItem> newsList) {
        this.newsList = newsList;
        playingPosition = -1;
        if (newsList != null) {
            for (int i = 0; i < newsList.size(); i++) {
                if (newsList.get(i) != null && newsList.get(i).isPlaying()) {
                    playingPosition = i;
                    break;
                }
            }
        }
    }

    public void setFocused(boolean focused) {
        if (this.focused != focused) {
            this.focused = focused;
            if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
                notifyItemChanged(selectedPosition);
            }
        }
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Marks the item at the position as the one playing and clears the mark of the one before.
     */
    public void setPlayingPosition(int position) {
        int oldPosition = playingPosition;
        playingPosition = position;
        if (newsList == null) {
            return;
        }
        for (int i = 0; i < newsList.size(); i++) {
            TimeLineNewsItem item = newsList.get(i);
            if (item != null) {
                item.setPlaying(i == position);
            }
        }
        if (oldPosition >= 0 && oldPosition < getItemCount()) {
            notifyItemChanged(oldPosition);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        if (oldPosition >= 0 && oldPosition < getItemCount()) {
            notifyItemChanged(oldPosition);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    /**
     * Lets go of the list and the listener when the page is destroyed.
     */
    public void release() {
        itemListener = null;
        newsList = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView titleView = new TextView(context != null ? context : parent.getContext());
        titleView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        return new ViewHolder(titleView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TimeLineNewsItem item = newsList == null ? null : newsList.get(position);
        holder.titleView.setText(item == null ? null : item.getTitle());
        holder.titleView.setActivated(item != null && item.isPlaying());
        holder.titleView.setSelected(focused && position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return newsList == null ? 0 : newsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        ViewHolder(TextView titleView) {
            super(titleView);
            this.titleView = titleView;
            titleView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (itemListener != null && position != RecyclerView.NO_POSITION) {
                    itemListener.onItemClick(v, position);
                }
            });
            titleView.setOnFocusChangeListener((v, hasFocus) -> {
                int position = getAdapterPosition();
                if (itemListener != null && position != RecyclerView.NO_POSITION) {
                    itemListener.onItemFocusChange(v, hasFocus, position);
                }
            });
        }
    }
}
