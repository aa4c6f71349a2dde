/*
 * Shows a horizontal row of match videos in a RecyclerView and tracks one selected item in it.
 * Live-picture videos get a layout with a live icon, a live label and a bottom mask; all other
 * videos get the plain layout. The selected position lives in mLastSelectPos and in each
 * MatchVideo's own selected flag, and updateSelected and clearSelected keep the two in step. Focus
 * changes recolour the title and duration and move the title block, the duration and the live
 * views up or down. Click and focus events go to an OnMultiRecyclerViewListener through one shared
 * MatchPoint whose index is overwritten before each call.
 */
package com.tencent.qqlivetv.model.sports.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.sports.MatchMultiCollDataMgr;
import com.tencent.qqlivetv.model.sports.OnMultiRecyclerViewListener;
import com.tencent.qqlivetv.model.sports.bean.MatchPoint;
import com.tencent.qqlivetv.model.sports.bean.MatchVideo;
import com.tencent.qqlivetv.widget.VideoImageViewTag;
import com.lanvenex.aiagent.base.ui.widget.FocusHighlightHelper;

import java.util.List;

public class MatchCollLineAdapter extends RecyclerView.Adapter<MatchCollLineAdapter.ViewHolder> {
    private static final String TAG = "MatchCollLineAdapter";

    private OnMultiRecyclerViewListener mOnRecyclerViewListener;

    private Context mContext;
    private List<MatchVideo> mCollectionVideos;
    private FocusHighlightHelper.DefaultItemFocusHighlight mFocusHighlight;

    /**
     * Video type codes kept as strings; updateSelected compares LIST_TYPE_RECOMM with
     * MatchVideo.getVideoType() to choose which id it records.
     */
    private static final String LIST_TYPE_COLL = "0";
    private static final String LIST_TYPE_RECOMM = "1";
    private static final String LIST_TYPE_REPLAY = "2";
    private static final String BOX_TYPE_LOOK_BACK = "3";

    /**
     * getItemViewType maps live-picture videos to VIEW_TYPE_LIVE and every other video to
     * VIEW_TYPE_DEFAULT, and onCreateViewHolder picks the live layout only for VIEW_TYPE_LIVE.
     */
    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LIVE = 2;
    private static final int VIEW_TYPE_FAKE = 3;

    /**
     * ARGB text colours: white at 0xcc alpha for a plain title, dark grey for a focused title, and
     * the selected colour used for both title and duration when the selected item is unfocused.
     */
    private static final int COLOR_TITLE_NORMAL = 0xccffffff;
    private static final int COLOR_TITLE_FOCUSED = 0xff333333;
    private static final int COLOR_TITLE_SELECTED = 0xffFF6A00;

    /**
     * Index of the selected item, or -1 when none is selected; the constructor, onBindViewHolder,
     * updateSelected and clearSelected all write it.
     */
    private int mLastSelectPos = -1;
    /**
     * One MatchPoint shared by every holder; its index is set to the holder's position just before
     * each listener call, so a listener that keeps the object sees the index change at the next
     * click or focus.
     */
    private MatchPoint mMultiPoint = MatchPoint.INVALID;

    /**
     * Pixel sizes read in the constructor, and left at 0 when the context is null.
     * TITLELAYOUT_MARGIN_TOP_LINES3 is stored negated, so using it as a top margin lifts the title
     * block.
     */
    private int TITLELAYOUT_MARGIN_TOP_LINES3;
    private int TITLELAYOUT_MARGIN_LEFT;
    private int DURLAYOUT_MARGIN_BOTTOM_NORMAL;
    private int DURLAYOUT_MARGIN_BOTTOM_FOCUSED;
    private int BOTTOM_MASK_HEIGHT_NORMAL;
    private int BOTTOM_MASK_HEIGHT_FOCUSED;

    /**
     * Keeps the caller's list itself rather than a copy of it, so the selected flags that
     * updateSelected and clearSelected write land on the caller's MatchVideo objects.
     */
    public MatchCollLineAdapter(Context context, List<MatchVideo> videos) {
        mContext = context;
        mCollectionVideos = videos;
        // The selection is taken from the videos' own selected flags, not only as they are bound.
        for (int i = 0; videos != null && i < videos.size(); i++) {
            if (videos.get(i) != null && videos.get(i).isSelected()) {
                mLastSelectPos = i;
                break;
            }
        }
        // A single highlight helper with scale 1.05 serves every holder; each onFocusChange passes
        // its own view to it.
        mFocusHighlight = new FocusHighlightHelper.DefaultItemFocusHighlight(false);
        mFocusHighlight.setScale(1.05f);

        if (mContext != null) {
            TITLELAYOUT_MARGIN_TOP_LINES3 = -mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "dimen_72"));
            TITLELAYOUT_MARGIN_LEFT = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "dimen_10"));
            DURLAYOUT_MARGIN_BOTTOM_NORMAL = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "dimen_10"));
            DURLAYOUT_MARGIN_BOTTOM_FOCUSED = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "dimen_52"));
            BOTTOM_MASK_HEIGHT_NORMAL = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "dimen_106"));
            BOTTOM_MASK_HEIGHT_FOCUSED = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "dimen_230"));
        }
    }

    @Override
    public MatchCollLineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        View view;
        if (viewType == VIEW_TYPE_LIVE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(ResHelper.getLayoutResIDByName(mContext, "view_sportmatchcollection_live_item"), parent, false);
            viewHolder = new LiveViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(ResHelper.getLayoutResIDByName(mContext, "view_sportmatchcollection_item"), parent, false);
            viewHolder = new ViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MatchCollLineAdapter.ViewHolder holder, int position) {
        // Assumes the list is non-null and holds an item at position, because getItemCount returns
        // 0 when the list is null.
        MatchVideo childItem = mCollectionVideos.get(position);

        if (holder.getItemViewType() == VIEW_TYPE_LIVE) {
            LiveViewHolder liveHolder = (LiveViewHolder) holder;
            // The live icon and label are made visible on every bind, because
            // LiveViewHolder.reLayoutWhenFocusChanged only moves them while they are visible.
            setupLiveDrawable(liveHolder.mLiveIcon, ResHelper.getDrawableResIDByName(mContext, "match_live_icon"));
            liveHolder.mLiveText.setVisibility(View.VISIBLE);
        }

        // Visibility is reset to VISIBLE first, because a recycled holder may have been hidden by
        // an earlier bind whose duration was empty.
        holder.mDurView.setVisibility(View.VISIBLE);
        holder.mDurView.setText("");
        setDurationText(holder.mDurView, childItem.getDuration());

        holder.mImgView.setBackgroundColor(0x0);
        // Hides the label when setDurationText left it empty. Text from a recycled holder is
        // cleared above, because setDurationText does not touch the view for a null or empty
        // duration.
        if (TextUtils.isEmpty(holder.mDurView.getText())) {
            holder.mDurView.setVisibility(View.GONE);
        }

        holder.mTitleView.setText(childItem.getTitle());
        // The ghost view gets the same title text, and reLayoutWhenFocusChanged reads its line
        // count to choose the focused margins.
        holder.mTitleGhostView.setText(childItem.getTitle());

        holder.mImgView.setVideoImg(childItem.getPic());
        holder.mPosition = position;

        // A bound item whose flag is already set becomes the selection, so a flag set outside
        // updateSelected still becomes mLastSelectPos once that item is bound.
        if (childItem.isSelected()) {
            mLastSelectPos = position;
        }

        TVCommonLog.d(TAG, "onBindViewHolder position=" + position + ",isSelected=" + childItem.isSelected() + ",line=" + mMultiPoint.line);
        // Colours are chosen from the item's flag and the holder's current focus, so a rebind
        // after notifyItemChanged repaints a holder that is still focused.
        updateViewItemSelected(holder, childItem.isSelected());
    }

    @Override
    public int getItemCount() {
        return mCollectionVideos == null ? 0 : mCollectionVideos.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Reads the list without a null check; RecyclerView calls this only for positions below
        // getItemCount.
        if (mCollectionVideos.get(position).isLivePic()) {
            return VIEW_TYPE_LIVE;
        } else {
            return VIEW_TYPE_DEFAULT;
        }
    }

    public void setMultiPoint(MatchPoint point) {
        mMultiPoint = point;
    }

    public List<MatchVideo> getCollectionVideos() {
        return mCollectionVideos;
    }


    /**
     * 用于设置剧集横向时长
     */
    private void setDurationText(TextView tv, String time) {
        // Exactly two colon-separated parts are shown as given. Three or more parts with a leading
        // "00" lose that hour field, so "00:12:34" becomes "12:34" through substring(3), while
        // "01:12:34" stays as it is. A null or empty time leaves the view unchanged.
        if (time != null && !time.isEmpty()) {
            String[] strArray = time.split(":");
            if (strArray.length > 1 && strArray.length <= 2) {
                tv.setText(time);
            } else if ("00".equals(strArray[0])) {
                tv.setText(time.substring(3));
            } else {
                tv.setText(time);
            }
        }
    }

    /**
     * Out-of-range positions and a position that is already selected return without changes.
     * Otherwise, with the old selection at 2 and a call for 5, item 5 is flagged, item 2 is
     * unflagged, both are rebound, and the selection becomes 5.
     */
    public void updateSelected(int position) {
        TVCommonLog.i(TAG, "MatchCollLineAdapter.updateSelected() position=" + position + " mLastSelectPos=" + mLastSelectPos + ",line=" + mMultiPoint.line);
        if (position < 0 || mCollectionVideos == null || position >= mCollectionVideos.size()) {
            return;
        }

        if (position != mLastSelectPos) {
            mCollectionVideos.get(position).setSelected(true);
            notifyItemChanged(position);
            if (mLastSelectPos >= 0 && mLastSelectPos < mCollectionVideos.size()) {
                mCollectionVideos.get(mLastSelectPos).setSelected(false);
                notifyItemChanged(mLastSelectPos);
            }

            mLastSelectPos = position;

            // For recommended videos the cid is stored as the last selected id in
            // MatchMultiCollDataMgr; for every other type the vid is stored.
            if (LIST_TYPE_RECOMM.equals(mCollectionVideos.get(position).getVideoType())) {
                MatchMultiCollDataMgr.getInstance().setLastVideoSelectId(mCollectionVideos.get(position).getCid());
            } else {
                MatchMultiCollDataMgr.getInstance().setLastVideoSelectId(mCollectionVideos.get(position).getVid());
            }
            TVCommonLog.i(TAG, "MatchCollLineAdapter.updateSelected mLastSelectId=" + MatchMultiCollDataMgr.getInstance().getLastVideoSelectId());
        }
    }

    /**
     * Unflags and rebinds the selected item and resets the selection to -1; when nothing is
     * selected it does nothing. Unlike updateSelected, it leaves the last selected id in
     * MatchMultiCollDataMgr untouched.
     */
    public void clearSelected() {
        TVCommonLog.i(TAG, "clearSelected mLastSelectPos=" + mLastSelectPos + ",line=" + mMultiPoint.line);
        if (mCollectionVideos != null) {
            if (mLastSelectPos >= 0 && mLastSelectPos < mCollectionVideos.size()) {
                mCollectionVideos.get(mLastSelectPos).setSelected(false);
                notifyItemChanged(mLastSelectPos);
                mLastSelectPos = -1;
            }
        }
    }

    /**
     * When TvBaseHelper.getPt() returns "CHIQ", a selected item gets fixed colours whatever its
     * focus. Otherwise focus wins over selection: a focused item gets a dark title and a white
     * duration. A selected unfocused item gets the selected colour on both, and a plain unfocused
     * item gets the normal title colour and a white duration.
     */
    private void updateViewItemSelected(ViewHolder holder, boolean selected) {
        if (selected) {
            if ("CHIQ".equals(TvBaseHelper.getPt())) {
                holder.mDurView.setTextColor(0x7FD31A52);
                holder.mTitleView.setTextColor(0xCCD31A52);
            } else if (holder.mContentView.hasFocus()) {
                holder.mDurView.setTextColor(Color.WHITE);
                holder.mTitleView.setTextColor(COLOR_TITLE_FOCUSED);
            } else {
                holder.mDurView.setTextColor(COLOR_TITLE_SELECTED);
                holder.mTitleView.setTextColor(COLOR_TITLE_SELECTED);
            }
        } else {
            if (holder.mContentView.hasFocus()) {
                holder.mDurView.setTextColor(Color.WHITE);
                holder.mTitleView.setTextColor(COLOR_TITLE_FOCUSED);
            } else {
                holder.mDurView.setTextColor(Color.WHITE);
                holder.mTitleView.setTextColor(COLOR_TITLE_NORMAL);
            }
        }
    }

    private void setupLiveDrawable(ImageView liveIconImageView, int icon) {
        if (liveIconImageView != null) {
            liveIconImageView.setVisibility(View.VISIBLE);
            liveIconImageView.setImageResource(icon);
        }
    }

    public void setOnRecyclerViewListener(OnMultiRecyclerViewListener listener) {
        this.mOnRecyclerViewListener = listener;
    }


    /**
     * Binds one item view and acts as its click, focus and hover listener, so the item's position
     * reaches the listener through mMultiPoint.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener {
        public VideoImageViewTag mImgView;
        public TextView mTitleView;
        public ViewGroup mTitleLayout;
        public TextView mDurView;
        public TextView mTitleGhostView;

        public View mContentView;
        /**
         * Set on each bind and read by the click and focus handlers, which copy it into
         * mMultiPoint.index.
         */
        public int mPosition;

        public ViewHolder(View itemView) {
            super(itemView);

            mImgView = (VideoImageViewTag) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "pic"));
            mTitleView = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "title"));
            mTitleLayout = (ViewGroup) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "titlelayout"));
            mDurView = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "duration"));
            mTitleGhostView = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "title_ghost"));

            // The ghost is scaled by the same 1.05 factor as the focus highlight.
            mTitleGhostView.setScaleX(1.05f);
            mTitleGhostView.setScaleY(1.05f);

            mContentView = itemView;
            mContentView.setOnClickListener(this);
            mContentView.setOnFocusChangeListener(this);
            mContentView.setOnHoverListener(this);
        }

        /**
         * Does nothing when no listener is set; otherwise it writes the index into the shared
         * point and then passes that point to the listener.
         */
        @Override
        public void onClick(View v) {
            if (mOnRecyclerViewListener != null) {
                mMultiPoint.index = mPosition;
                mOnRecyclerViewListener.onItemClick(v, mMultiPoint);
            }
        }

        /**
         * Runs in this order: the scale highlight, then the listener callback, then the text
         * colours, then the relayout. The colours are worked out again here because
         * onBindViewHolder is not called on a focus change.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mFocusHighlight != null) {
                mFocusHighlight.onItemFocused(v, hasFocus);
            }

            if (mOnRecyclerViewListener != null) {
                mMultiPoint.index = mPosition;
                mOnRecyclerViewListener.onItemFocus(v, hasFocus, mMultiPoint);
            }

            if (mLastSelectPos == mPosition) {
                if ("CHIQ".equals(TvBaseHelper.getPt())) {
                    mDurView.setTextColor(0x7FD31A52);
                    mTitleView.setTextColor(0xCCD31A52);
                } else {
                    if (hasFocus) {
                        mTitleView.setTextColor(COLOR_TITLE_FOCUSED);
                        mDurView.setTextColor(Color.WHITE);
                    } else {
                        mTitleView.setTextColor(COLOR_TITLE_SELECTED);
                        mDurView.setTextColor(COLOR_TITLE_SELECTED);
                    }
                }
            } else {
                // An item that is not selected changes only its title colour here; its duration
                // keeps the colour set at bind time.
                if (hasFocus) {
                    mTitleView.setTextColor(COLOR_TITLE_FOCUSED);
                } else {
                    mTitleView.setTextColor(COLOR_TITLE_NORMAL);
                }
            }

            reLayoutWhenFocusChanged(hasFocus);
        }

        /**
         * Layout params are cast to RelativeLayout.LayoutParams, so the title block and the
         * duration must sit in a RelativeLayout.
         */
        protected void reLayoutWhenFocusChanged(boolean hasFocus) {
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) mTitleLayout.getLayoutParams();
            RelativeLayout.LayoutParams durlps = (RelativeLayout.LayoutParams) mDurView.getLayoutParams();
            if (hasFocus) {
                if (lps != null) {
                    // A three-line ghost title uses the fixed lift; any other line count lifts the
                    // block by half its own height. A 60px block, for example, gets topMargin -30.
                    lps.topMargin = mTitleGhostView.getLineCount() == 3 ? TITLELAYOUT_MARGIN_TOP_LINES3 : -mTitleLayout.getHeight() / 2;
                    lps.leftMargin = TITLELAYOUT_MARGIN_LEFT;
                    lps.rightMargin = TITLELAYOUT_MARGIN_LEFT;
                    mTitleLayout.setLayoutParams(lps);
                }

                if (durlps != null) {
                    // The duration moves up by the same amount the title block was lifted, plus
                    // the normal gap; with the 60px block that gives 30 plus dimen_10.
                    durlps.bottomMargin = mTitleGhostView.getLineCount() == 3 ? -TITLELAYOUT_MARGIN_TOP_LINES3 + DURLAYOUT_MARGIN_BOTTOM_NORMAL : mTitleLayout.getHeight() / 2 + DURLAYOUT_MARGIN_BOTTOM_NORMAL;
                    mDurView.setLayoutParams(durlps);
                }

                // A focused title may grow to three lines, centred vertically; on unfocus it
                // returns to two lines aligned to the top.
                mTitleView.setGravity(Gravity.CENTER_VERTICAL);
                mTitleView.setMaxLines(3);
            } else {
                if (lps != null) {
                    lps.topMargin = 0;
                    lps.leftMargin = 0;
                    lps.rightMargin = 0;
                    mTitleLayout.setLayoutParams(lps);
                }

                if (durlps != null) {
                    durlps.bottomMargin = DURLAYOUT_MARGIN_BOTTOM_NORMAL;
                    mDurView.setLayoutParams(durlps);
                }

                mTitleView.setGravity(Gravity.TOP);
                mTitleView.setMaxLines(2);
            }
        }

        // TV遥控器悬停焦点跟随
        @Override
        public boolean onHover(View v, MotionEvent event) {
            // Returns true for every hover event, so hover events stop here.
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                v.requestFocus();
            }
            return true;
        }
    }


    /**
     * Holder for live-picture items that adds the live icon, the live label and the bottom mask,
     * and moves them together with the base layout on focus changes.
     */
    public class LiveViewHolder extends ViewHolder {
        public ImageView mLiveIcon;
        public ViewGroup mBottomLayout;
        public TextView mLiveText;

        public LiveViewHolder(View itemView) {
            super(itemView);
            mLiveIcon = (ImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "live_icon"));
            mBottomLayout = (ViewGroup) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "bottom_mask_layout"));
            mLiveText = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "live_text"));
        }

        @Override
        protected void reLayoutWhenFocusChanged(boolean hasFocus) {
            super.reLayoutWhenFocusChanged(hasFocus);

            RelativeLayout.LayoutParams botlps = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
            // Params are fetched only for views that are visible; a hidden icon or label keeps its
            // margins.
            RelativeLayout.LayoutParams livelps = mLiveIcon.getVisibility() == View.VISIBLE ? (RelativeLayout.LayoutParams) mLiveIcon.getLayoutParams() : null;
            RelativeLayout.LayoutParams liveTextLps = mLiveText.getVisibility() == View.VISIBLE ? (RelativeLayout.LayoutParams) mLiveText.getLayoutParams() : null;

            if (hasFocus) {
                if (livelps != null) {
                    // Uses the same formula as the duration's focused bottom margin, so the live
                    // icon and label stay level with the duration.
                    livelps.bottomMargin = mTitleGhostView.getLineCount() == 3 ? -TITLELAYOUT_MARGIN_TOP_LINES3 + DURLAYOUT_MARGIN_BOTTOM_NORMAL : mTitleLayout.getHeight() / 2 + DURLAYOUT_MARGIN_BOTTOM_NORMAL;
                    mLiveIcon.setLayoutParams(livelps);
                }
                if (liveTextLps != null) {
                    liveTextLps.bottomMargin = mTitleGhostView.getLineCount() == 3 ? -TITLELAYOUT_MARGIN_TOP_LINES3 + DURLAYOUT_MARGIN_BOTTOM_NORMAL : mTitleLayout.getHeight() / 2 + DURLAYOUT_MARGIN_BOTTOM_NORMAL;
                    mLiveText.setLayoutParams(liveTextLps);
                }
                // The bottom mask grows from dimen_106 to dimen_230 while the item is focused.
                if (botlps != null) {
                    botlps.height = BOTTOM_MASK_HEIGHT_FOCUSED;
                    mBottomLayout.setLayoutParams(botlps);
                }
            } else {
                if (livelps != null) {
                    livelps.bottomMargin = DURLAYOUT_MARGIN_BOTTOM_NORMAL;
                    mLiveIcon.setLayoutParams(livelps);
                }
                if (liveTextLps != null) {
                    liveTextLps.bottomMargin = DURLAYOUT_MARGIN_BOTTOM_NORMAL;
                    mLiveText.setLayoutParams(liveTextLps);
                }
                if (botlps != null) {
                    botlps.height = BOTTOM_MASK_HEIGHT_NORMAL;
                    mBottomLayout.setLayoutParams(botlps);
                }
            }
        }
    }

}
