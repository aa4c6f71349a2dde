package com.tencent.qqlivetv.model.sports.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenex.aiagent.base.ui.widget.FocusHighlightHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.sports.OnRecyclerViewListener;
import com.tencent.qqlivetv.model.sports.bean.MatchVideo;
import com.tencent.qqlivetv.widget.VideoImageViewTag;

import java.util.List;

/**
 * Horizontal list of the match videos of a team or a player. One video at a time is marked
 * selected (the one playing); clicks and focus changes are reported by position.
 */
public class MatchCollectionsAdapter extends RecyclerView.Adapter<MatchCollectionsAdapter.ViewHolder> {
    private static final String TAG = "MatchCollectionsAdapter";

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LIVE = 2;

    private static final int COLOR_TITLE_NORMAL = 0xccffffff;
    private static final int COLOR_TITLE_FOCUSED = 0xff333333;
    private static final int COLOR_TITLE_SELECTED = 0xffFF6A00;

    private final Context mContext;
    private List<MatchVideo> mCollectionVideos;
    private OnRecyclerViewListener mOnRecyclerViewListener;
    private final FocusHighlightHelper.DefaultItemFocusHighlight mFocusHighlight;

    /** Position of the video marked selected, or -1 when none is. */
    private int mLastSelectPos = -1;

    public MatchCollectionsAdapter(Context context, List<MatchVideo> videos) {
        mContext = context;
        setCollectionVideos(videos);
        mFocusHighlight = new FocusHighlightHelper.DefaultItemFocusHighlight(false);
        mFocusHighlight.setScale(1.05f);
    }

    /**
     * Swaps in a new list; the selection is taken again from the videos' own selected flags.
     */
    public void setCollectionVideos(List<MatchVideo> videos) {
        mCollectionVideos = videos;
        mLastSelectPos = -1;
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).isSelected()) {
                    mLastSelectPos = i;
                    break;
                }
            }
        }
    }

    public List<MatchVideo> getCollectionVideos() {
        return mCollectionVideos;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        mOnRecyclerViewListener = listener;
    }

    @Override
    public int getItemCount() {
        return mCollectionVideos == null ? 0 : mCollectionVideos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mCollectionVideos.get(position).isLivePic() ? VIEW_TYPE_LIVE : VIEW_TYPE_DEFAULT;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        String layout = viewType == VIEW_TYPE_LIVE ? "view_sportmatchcollection_live_item"
                : "view_sportmatchcollection_item";
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResHelper.getLayoutResIDByName(mContext, layout), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MatchVideo video = mCollectionVideos.get(position);
        holder.mPosition = position;
        if (holder.mLiveIcon != null) {
            holder.mLiveIcon.setVisibility(video.isLivePic() ? View.VISIBLE : View.GONE);
        }
        setDurationText(holder.mDurView, video.getDuration());
        holder.mTitleView.setText(video.getTitle());
        holder.mImgView.setVideoImg(video.getPic());
        if (video.isSelected()) {
            mLastSelectPos = position;
        }
        updateItemColor(holder, video.isSelected(), holder.itemView.hasFocus());
    }

    /**
     * Marks the video at position as the selected one and clears the former one. Out-of-range
     * positions and the current selection change nothing.
     */
    public void updateSelected(int position) {
        TVCommonLog.i(TAG, "updateSelected position=" + position + " last=" + mLastSelectPos);
        if (mCollectionVideos == null || position < 0 || position >= mCollectionVideos.size()
                || position == mLastSelectPos) {
            return;
        }
        mCollectionVideos.get(position).setSelected(true);
        notifyItemChanged(position);
        if (mLastSelectPos >= 0 && mLastSelectPos < mCollectionVideos.size()) {
            mCollectionVideos.get(mLastSelectPos).setSelected(false);
            notifyItemChanged(mLastSelectPos);
        }
        mLastSelectPos = position;
    }

    /**
     * Durations such as "00:12:34" lose the zero hours; other forms are shown as given, and an
     * empty duration hides the label.
     */
    private static void setDurationText(TextView tv, String time) {
        if (tv == null) {
            return;
        }
        if (TextUtils.isEmpty(time)) {
            tv.setVisibility(View.GONE);
            return;
        }
        String[] parts = time.split(":");
        if (parts.length > 2 && "00".equals(parts[0])) {
            tv.setText(time.substring(3));
        } else {
            tv.setText(time);
        }
        tv.setVisibility(View.VISIBLE);
    }

    private void updateItemColor(ViewHolder holder, boolean selected, boolean focused) {
        if (focused) {
            holder.mTitleView.setTextColor(COLOR_TITLE_FOCUSED);
            if (holder.mDurView != null) {
                holder.mDurView.setTextColor(Color.WHITE);
            }
        } else if (selected) {
            holder.mTitleView.setTextColor(COLOR_TITLE_SELECTED);
            if (holder.mDurView != null) {
                holder.mDurView.setTextColor(COLOR_TITLE_SELECTED);
            }
        } else {
            holder.mTitleView.setTextColor(COLOR_TITLE_NORMAL);
            if (holder.mDurView != null) {
                holder.mDurView.setTextColor(Color.WHITE);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener {
        public VideoImageViewTag mImgView;
        public TextView mTitleView;
        public TextView mDurView;
        public ImageView mLiveIcon;
        public int mPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            mImgView = (VideoImageViewTag) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "pic"));
            mTitleView = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "title"));
            mDurView = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "duration"));
            mLiveIcon = (ImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "live_icon"));
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnHoverListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemClick(v, mPosition);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            mFocusHighlight.onItemFocused(v, hasFocus);
            updateItemColor(this, mPosition == mLastSelectPos, hasFocus);
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemFocusChange(v, hasFocus, mPosition);
            }
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            // A pointer hovering an item moves the focus to it.
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                v.requestFocus();
            }
            return true;
        }
    }
}
