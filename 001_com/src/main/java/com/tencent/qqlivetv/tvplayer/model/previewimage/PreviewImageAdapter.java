/*
 * Feeds a RecyclerView with one item per preview thumbnail of the current video. The list size
 * comes from the player's duration and the PreviewData interval, and each item loads its
 * sprite-sheet URL into a PreviewImageView. The player manager, PreviewData and key listener must
 * be set before items are counted or view holders are created, because getItemCount and each
 * ViewHolder constructor read them. While the parent grid is in an accelerated scroll, loading
 * waits until the scroll goes idle. Focus moves the shared highlight from the previously focused
 * item to the new one, and focus and clicks are reported to the OnRecyclerViewListener.
 */
package com.tencent.qqlivetv.tvplayer.model.previewimage;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.aiagent.base.ui.widget.FocusHighlightHandler;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.widget.HAccelerateScrollGridView;
import com.lanvenex.aiagent.base.ui.widget.FocusHighlightHelper;

public class PreviewImageAdapter extends RecyclerView.Adapter<PreviewImageAdapter.ViewHolder> {
    private static String TAG = "previewImageAdapter";
    private Context mContext;
    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    private PreviewData mPreviewData;
    /**
     * Receives focus and click events with the holder's position; when it is null those events are
     * dropped.
     */
    private OnRecyclerViewListener mOnRecyclerViewListener;
    /**
     * Attached to each item view when its ViewHolder is built, so setting it later does not reach
     * holders already created.
     */
    private View.OnKeyListener mOnKeyListener;
    private int mSelectedPosition = -1;

    public interface OnRecyclerViewListener {
        void onItemClick(View view, int postion);

        void onItemFocus(View view, int postion);
    }

    ;
    /**
     * Cached item count. getItemCount refreshes it only when both the manager and the data are set
     * and otherwise returns the last value; onBindViewHolder and bind use it as the upper bound.
     */
    private int mItemCount = 0;

    /**
     * Highlight handler turned on for the focused item and off for the previous one;
     * mHighlightedView remembers which view currently carries it.
     */
    public final FocusHighlightHandler mFocusHighlight = new FocusHighlightHelper.DefaultItemFocusHighlight(false);

    private View mHighlightedView = null;

    public PreviewImageAdapter(Context context) {
        mContext = context;
    }

    public void setOnKeyListener(View.OnKeyListener listener) {
        mOnKeyListener = listener;
    }

    public void setmPreviewData(PreviewData previewData) {
        mPreviewData = previewData;
    }

    public void setTVMediaPlayerMgr(TVMediaPlayerMgr tVMediaPlayerMgr) {
        mTVMediaPlayerMgr = tVMediaPlayerMgr;
    }

    @Override
    public int getItemCount() {
        if (mTVMediaPlayerMgr != null && mPreviewData != null) {
            // Example: duration 125000 with cd 10 gives 125000/10/1000 + 1 = 13 items, plus
            // EDGE_COUNT.
            mItemCount = PreviewImageUtils.EDGE_COUNT + PreviewImageUtils.getTotalPreviewNum(
                    mTVMediaPlayerMgr.getDuration(), mPreviewData);
        }
        TVCommonLog.d(TAG, "getItemCount = " + mItemCount);
        return mItemCount;
    }

    ;

    /**
     * Converts an item position to a time by multiplying it by the interval cd, so position 4 with
     * cd 10 gives 40. Returns 0 when the data is invalid; mPreviewData must not be null.
     */
    private long getPreviewTime(int position) {
        long result = 0;
        if (!mPreviewData.isValid()) {
            return result;
        }
        result = (long) (position) * mPreviewData.cd;
        return result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResHelper.getLayoutResIDByName(mContext, "view_preview_item"), parent, false);
        return new ViewHolder(parent, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions outside the cached count leave the holder untouched rather than binding past
        // the thumbnail range.
        if ((position >= 0) && (position < mItemCount)) {
            holder.bind(position);
        }
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.mOnRecyclerViewListener = onRecyclerViewListener;
    }

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v != null) {
                // Each item view stores its ViewHolder as its tag in the constructor, so the cast
                // holds for views built by this adapter.
                final ViewHolder vh = (ViewHolder) v.getTag();
                int postion = vh.position;

                if (hasFocus) {
                    // Clears the previous highlight before applying the new one. Losing focus
                    // alone does nothing, so the old item stays highlighted until another item
                    // gains focus.
                    final View oldview = mHighlightedView;

                    mHighlightedView = null;
                    if (oldview != null) {
                        mFocusHighlight.onItemFocused(oldview, false);
                    }
                    mHighlightedView = v;
                    mFocusHighlight.onItemFocused(v, true);
                    if (mOnRecyclerViewListener != null) {
                        mOnRecyclerViewListener.onItemFocus(v, postion);
                    }
                }
            }
        }
    };

    /**
     * Holds one thumbnail item, handles clicks and hover on its view, and owns its own scroll
     * listener that retries a deferred bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnHoverListener {
        public int position;
        public PreviewImageView imageView;
        /**
         * The parent grid when it is an HAccelerateScrollGridView, otherwise null, which disables
         * deferred binding.
         */
        private final HAccelerateScrollGridView container;
        // bind seq request
        private Runnable mPendingBind = null;

        public ViewHolder(ViewGroup parent, View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(mOnFocusChangeListener);
            itemView.setOnKeyListener(mOnKeyListener);
            itemView.setOnHoverListener(this);
            // The tag lets the shared focus listener find this holder from the view.
            itemView.setTag(this);
            imageView = (PreviewImageView) itemView.findViewById(ResHelper
                    .getIdResIDByName(mContext, "pic"));
            if (parent instanceof HAccelerateScrollGridView) {
                container = (HAccelerateScrollGridView) parent;
            } else {
                container = null;
            }
            imageView.setDefaultImageResId(ResHelper
                    .getDrawableResIDByName(mContext, "img_default_play"));
        }

        /**
         * Drops any earlier deferred request and resets the image first, so a recycled holder
         * never shows, or later loads, the image of its previous position.
         */
        public void bind(int seq) {
            // clear
            mPendingBind = null;

            // reset image url
            imageView.setImageUrl(0, null, null, null);

            // if about to do request, remove seq scroll callback
            if (container != null) container.removeOnScrollListener(mOnScrollListener);

            // Stored before any deferral, so clicks and focus events report the new position
            // straight away.
            this.position = seq;

            if (container != null && container.isDoingAcceleratedScroll()) {
                // do not request now, wait to idle or next bind onscroll
                container.addOnScrollListener(mOnScrollListener);
                final int pos = seq;
                mPendingBind = new Runnable() {
                    @Override
                    public void run() {
                        bind(pos);
                    }
                };
            } else {
                // Offsets by EDGE_COUNT to get the thumbnail index passed to getUrl and
                // setImageUrl; with EDGE_COUNT 0 it equals seq.
                int position = PreviewImageUtils.EDGE_COUNT + seq;
                if ((seq < 0) || (seq >= PreviewImageUtils.EDGE_COUNT + mItemCount)) {
                    // out of range: clear the image and hide the item
                    imageView.setImageUrl(seq, mPreviewData, "", GlobalManager.getInstance().getImageLoader());
                    itemView.setVisibility(View.GONE);
                } else if (mTVMediaPlayerMgr != null
                        && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null
                        && mPreviewData.isValid()) {
                    // Re-shows a recycled item that an earlier out-of-range bind hid. If video
                    // info is missing or the data is invalid, this branch is skipped: the image
                    // stays cleared and visibility is left as it was.
                    itemView.setVisibility(View.VISIBLE);
                    String url = PreviewImageUtils.getUrl(mPreviewData.url, mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().previewLnk, mPreviewData.fileName, position, mPreviewData.getImageTotal());
                    TVCommonLog.i(TAG, "bind: url = [" + url + "]");
                    imageView.setImageUrl(position, mPreviewData, url, GlobalManager.getInstance().getImageLoader());
                }
            }
        }

        /**
         * Runs the deferred bind once scrolling settles, but only if the view is still attached.
         * The rerun of bind removes this listener again, or re-adds it if acceleration has
         * resumed.
         */
        private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mPendingBind != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (itemView.getParent() != null) {
                        mPendingBind.run();
                    }
                }
            }
        };

        @Override
        public boolean onHover(View v, MotionEvent event) {
            boolean res = false;
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                // Hover entry moves focus, so pointer hover triggers the same highlight and
                // onItemFocus path as key navigation.
                v.requestFocus();
                res = true;
            }
            return res;
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemClick(v, position);
            }
        }
    }

    public void setSelection(int position) {
        TVCommonLog.i("TVMediaPlayerMenuChannelView", "setSelection position= " + position);
        this.mSelectedPosition = position;
    }

}
