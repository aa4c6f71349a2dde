package com.tencent.qqlivetv.model.recommendationview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenex.tencent.volley.toolbox.NetworkImageView;
import com.tencent.qqlivetv.GlobalManager;

import java.util.List;
import java.util.Locale;

/**
 * Row adapter of the recommendation view: one focusable poster (picture and title) per
 * recommended video; a click is passed on to the OnItemClickListener with the item's position.
 */
public class RecommendationViewAdapter extends RecyclerView.Adapter<RecommendationViewAdapter.ItemViewHolder> {

    /** The kind of list shown: long videos (covers), short videos, or a single picture. */
    public enum VideoType {
        LONG_VIDEO,
        SHORT_VIDEO,
        NO_VIDEO
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context mContext;
    private final List<RecommendationVideo> mVideos;
    private final int mShowCount;
    private final int mItemWidth;
    private final int mItemHeight;
    private OnItemClickListener mOnItemClickListener;

    /**
     * @param videoType    the row kind; items look the same for long and short videos here
     * @param showCount    the most items shown; 0 shows every video
     * @param itemWidth    item width in pixels; 0 keeps the item's own size
     * @param itemHeight   picture height in pixels; 0 keeps the item's own size
     */
    public RecommendationViewAdapter(Context context, List<RecommendationVideo> videos, VideoType videoType,
                                     int showCount, int itemWidth, int itemHeight) {
        mContext = context;
        mVideos = videos;
        mShowCount = showCount;
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout itemView = new LinearLayout(mContext);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                mItemWidth > 0 ? mItemWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        NetworkImageView picView = new NetworkImageView(mContext);
        picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemView.addView(picView, new LinearLayout.LayoutParams(
                mItemWidth > 0 ? mItemWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                mItemHeight > 0 ? mItemHeight : ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(mContext);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        itemView.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final ItemViewHolder holder = new ItemViewHolder(itemView, picView, titleView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        RecommendationVideo video = mVideos.get(position);
        holder.titleView.setText(video.getTitle());
        // An empty URL cancels the old request and shows the default, so a recycled row never
        // keeps the previous item's picture.
        holder.picView.setImageUrl(video.getPicUrl(), GlobalManager.getInstance().getImageLoader());
    }

    @Override
    public int getItemCount() {
        if (mVideos == null) {
            return 0;
        }
        return mShowCount > 0 ? Math.min(mShowCount, mVideos.size()) : mVideos.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView picView;
        final TextView titleView;

        ItemViewHolder(View itemView, NetworkImageView picView, TextView titleView) {
            super(itemView);
            this.picView = picView;
            this.titleView = titleView;
        }
    }

    /** Seconds as "HH:mm:ss", the form episode lists read a video's total time in. */
    public static String secToTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
