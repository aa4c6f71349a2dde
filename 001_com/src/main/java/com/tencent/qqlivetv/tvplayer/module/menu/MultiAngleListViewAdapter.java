/*
 * Adapter that fills a RecyclerView menu with Video items, binding each one's image, title, first
 * bottom tag and a live-status label into an inflated item layout. Selection is held as one index:
 * setSelection rebinds the old and new rows, and binding gives the selected row an orange title
 * and a running animation. Each holder remembers its bound index so click and focus events can
 * report it to the registered listener. Every holder created is kept so recycle() can stop all
 * animations at once.
 */
package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;
import android.graphics.Color;
import com.tencent.qqlivetv.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlive.core.model.BottomTag;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.widget.VideoImageViewTag;
import com.tencent.qqlivetv.widget.plist.PlistAnimationView;
import com.lanvenex.aiagent.base.ui.widget.FocusHighlightHelper;

import java.util.ArrayList;
import java.util.List;

public class MultiAngleListViewAdapter extends
        RecyclerView.Adapter<MultiAngleListViewAdapter.ViewHolder> {
    private ArrayList<Video> mVideoList = new ArrayList<>();
    /**
     * -1 means no row is selected until setSelection is called, so no bound row matches it.
     */
    private int mSelectedPosition = -1;
    private OnRecyclerViewListener mOnRecyclerViewListener;
    private View.OnKeyListener mOnKeyListener;
    private Context mContext;
    private FocusHighlightHelper.DefaultItemFocusHighlight mFocusHighlight;
    /**
     * Holds every holder ever created, including ones not currently bound, and is never cleared,
     * so recycle() can reach them all.
     */
    private List<MultiAngleListViewAdapter.ViewHolder> holders = new ArrayList<>();

    public MultiAngleListViewAdapter(Context context) {
        mContext = context;
        mFocusHighlight = new FocusHighlightHelper.DefaultItemFocusHighlight(false);
    }

    /**
     * Keeps the caller's list reference rather than copying it; a null list gives a count of zero,
     * so no rows are bound.
     */
    public void setVideoList(ArrayList<Video> videoList) {
        this.mVideoList = videoList;
        notifyDataSetChanged();
    }

    /**
     * Rebinds both rows so the old one loses its highlight and the new one gains it; for example,
     * moving from 2 to 5 rebinds row 5 and then row 2. On the first call the old position is -1.
     */
    public void setSelection(int position) {
        int oldPosition = mSelectedPosition;
        mSelectedPosition = position;
        notifyItemChanged(mSelectedPosition);
        notifyItemChanged(oldPosition);
    }

    @Override
    public int getItemCount() {
        return (mVideoList == null) ? 0 : mVideoList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View contentView = LayoutInflater.from(mContext).inflate(
                ResHelper.getLayoutResIDByName(mContext, "multi_angel_menu_item"), parent, false);
        ViewHolder viewHolder = new ViewHolder(contentView);
        holders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
         // Binds only indexes inside the list; anything else leaves the holder's views as they
         // were.
         if (position >= 0 && position < mVideoList.size()) {
            Video video = mVideoList.get(position);
            // Recorded on each bind so onClick and onFocusChange report the index this holder
            // currently shows.
            holder.position = position;
            holder.imageView.setVideoImg(video.imageUrl);
            holder.titleView.setText(video.title);
            // Only the first tag is displayed. Clearing it when there are no tags stops a reused
            // holder from keeping the previous video's tag.
            if (video.bottomTags != null && video.bottomTags.size() > 0) {
                holder.imageView.setBottomTag(toViewTag(video.bottomTags.get(0)));
            } else {
                holder.imageView.setBottomTag((BottomTag) null);
            }

            // Status 1 shows the not-started text, 3 shows the ended text, and any other value
            // hides the label.
            if (video.liveStatus == 1) {
                holder.liveStatusLayout.setVisibility(View.VISIBLE);
                holder.liveStatusText.setText(mContext.getString(
                        ResHelper.getStringResIDByName(mContext, "multi_angel_live_not_start_text")));
            } else if (video.liveStatus == 3) {
                holder.liveStatusLayout.setVisibility(View.VISIBLE);
                holder.liveStatusText.setText(mContext.getString(
                        ResHelper.getStringResIDByName(mContext, "multi_angel_live_end_text")));
            } else {
                holder.liveStatusLayout.setVisibility(View.GONE);
            }

            // Both branches set the colour and animation explicitly, so a reused holder never
            // carries the previous row's highlight.
            if (position == mSelectedPosition) {
                holder.titleView.setTextColor(Color.parseColor("#ff6633"));
                holder.plistAnimationView.startAnimation();
            } else {
                holder.titleView.setTextColor(Color.parseColor("#ffffff"));
                holder.plistAnimationView.stopAnimation();
            }
        }
    }

    /**
     * The picture, width and height of a video's tag (the menu shows the first), in the form the
     * tag view takes; null for a null tag. MultiAngleModule converts a stream's tags with it too.
     */
    public static BottomTag toViewTag(com.lanvenex.video.data.jce.BottomTag tag) {
        if (tag == null) {
            return null;
        }
        BottomTag viewTag = new BottomTag();
        viewTag.strPicUrl = tag.picUrl;
        viewTag.width = tag.width;
        viewTag.height = tag.height;
        return viewTag;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        mOnRecyclerViewListener = listener;
    }

    public void setOnKeyListener(View.OnKeyListener listener) {
        mOnKeyListener = listener;
    }

    /**
     * Stops the animation on each created holder but keeps the holders in the list.
     */
    public void recycle() {
        for (ViewHolder holder : holders) {
            if (holder != null && holder.plistAnimationView != null) {
                holder.plistAnimationView.stopAnimation();
            }
        }
    }

    public interface OnRecyclerViewListener {
        void onItemClick(View v, int position);

        void onItemFocus(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        public int position;
        public View contentView;
        public TextView titleView;
        public VideoImageViewTag imageView;
        public PlistAnimationView plistAnimationView;
        public FrameLayout liveStatusLayout;
        public TextView liveStatusText;

        /**
         * The key listener is read here, at creation time, so setOnKeyListener only affects
         * holders created after it is called.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            contentView.setOnClickListener(this);
            contentView.setOnFocusChangeListener(this);
            contentView.setOnKeyListener(mOnKeyListener);
            titleView = (TextView)contentView.findViewById(ResHelper.getIdResIDByName
                    (mContext, "title"));
            imageView = (VideoImageViewTag)contentView.findViewById(ResHelper.getIdResIDByName
                    (mContext, "pic"));
            plistAnimationView = (PlistAnimationView)contentView.findViewById
                    (ResHelper.getIdResIDByName(mContext, "plist_animation"));
            liveStatusLayout = (FrameLayout) contentView.findViewById
                    (ResHelper.getIdResIDByName(mContext, "live_status_layout"));
            liveStatusText = (TextView) contentView.findViewById
                    (ResHelper.getIdResIDByName(mContext, "live_status_text"));
        }

        @Override
        public void onClick(View view) {
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemClick(view, position);
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Highlight runs before the listener is told, for both gaining and losing focus.
            if (mFocusHighlight != null) {
                mFocusHighlight.onItemFocused(view, hasFocus);
            }
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemFocus(view, position);
            }
            // Restarts the animation when the selected row regains focus, in case it was stopped
            // elsewhere, for example by recycle().
            if (hasFocus && position == mSelectedPosition) {
                plistAnimationView.startAnimation();
            }
        }
    }
}
