/*
 * A RecyclerView adapter that shows one channel's videos as items with a poster, title and
 * duration, and marks the selected video with orange text and a playing animation. The items come
 * from a BXBKChannelInfo, and its selected position decides which item is highlighted on each
 * bind. Every bind stores its holder in a position-keyed map, so later selection changes can
 * repaint a visible item directly, while a single tracked holder lets the old highlight be cleared
 * first. Pressing up on the first item or down on the last asks a listener for more data in that
 * direction, and recycle() stops the animations of every holder ever created.
 */
package com.tencent.qqlivetv.model.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.nineoldandroids.animation.TimeAnimator;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.imageslide.TVImageView;
import com.tencent.qqlivetv.model.news.bean.BXBKChannelInfo;
import com.tencent.qqlivetv.model.news.bean.BXBKVideoInfo;
import com.tencent.qqlivetv.model.sports.OnRecyclerViewListener;
import com.lanvenex.aiagent.base.ui.widget.EaseBackOutFocusHighlight;
import com.tencent.qqlivetv.widget.plist.PlistAnimationView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for video list.
 */
public class SelectAndSeeVideoListAdapter extends RecyclerView.Adapter<SelectAndSeeVideoListAdapter.ViewHolder>{
    private static final String TAG = "SelectAndSeeVideoListAdapter";
    private Context mContext;
    private BXBKChannelInfo mChannelInfo;
    private Drawable mErrDrawable = null;
    private EaseBackOutFocusHighlight mFocusHighlight;
    private OnRecyclerViewListener mOnRecyclerViewListener;
    private int mLayoutType = 1;
    private List<ViewHolder> mItemHolderList;
    /**
     * Maps a position to the holder last bound there; a recycled holder keeps its old key until
     * that position is bound again.
     */
    private SparseArray<ViewHolder> mItemHolders;
    /**
     * The one holder currently painted as selected, so the next selection change can repaint it as
     * unselected.
     */
    private ViewHolder mLastSelectedViewHolder = null;
    private TimeAnimator.TimeListener mVideoItemFocusAnimListener = null;
    private ChannelDataRequestListener mChannelDataRequestListener;


    /**
     * mContext is set before initErrorImg() runs because that method reads assets and dimensions
     * through it; focused items are scaled to 1.05.
     */
    public SelectAndSeeVideoListAdapter(Context context, BXBKChannelInfo channelInfo, int layoutType) {
        mContext = context;
        mChannelInfo = channelInfo;
        mFocusHighlight = new EaseBackOutFocusHighlight(false);
        mFocusHighlight.setScale(1.05F);

        //initialize resource
        initErrorImg();
        mLayoutType = layoutType;
        mItemHolders = new SparseArray<>();
        mItemHolderList = new ArrayList<>();
    }

    @Override
    public SelectAndSeeVideoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(ResHelper.getLayoutResIDByName(mContext,"view_selectandsee_video_item"), parent, false);

        SelectAndSeeVideoListAdapter.ViewHolder holder = new SelectAndSeeVideoListAdapter.ViewHolder(v);
        // Every created holder is kept here, whether bound or not, so that recycle() can reach all
        // of their animations.
        mItemHolderList.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(SelectAndSeeVideoListAdapter.ViewHolder holder, int position) {
        if (mChannelInfo == null || mChannelInfo.getVideoInfos() == null) {
            return;
        }
        // Every bind refreshes text, image and colors, so a plain notifyItemChanged on the same
        // position updates the item; mPosition starts at -1 before the first bind.
        BXBKVideoInfo videoInfo = mChannelInfo.getVideoInfos().get(position);
        holder.mTitleView.setText(videoInfo.getTitle());
        holder.mImgView.setDefaultImageDrawable(mErrDrawable);
        holder.mImgView.setImageUrl(videoInfo.getPic1());
        holder.mPosition = position;
        holder.mDurView.setText(videoInfo.getDurationString());
        int selpos = mChannelInfo.getSelectedVideoPos();
        TVCommonLog.d(TAG, "isSelected=" + videoInfo.isSelected() + ",selectedPos="+selpos+ " title:"+videoInfo.getTitle());

        // The highlight follows the channel's selected position rather than the item's own
        // isSelected flag, which is only logged.
        updateViewItemSelected(holder, selpos == position);
        mItemHolders.put(holder.mPosition, holder);
    }

    @Override
    public int getItemCount() {
        // An absent channel or list counts as zero items, so onBindViewHolder is never called with
        // no data.
        if (mChannelInfo != null && mChannelInfo.getVideoInfos() != null) {
            return mChannelInfo.getVideoInfos().size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener, View.OnKeyListener {
        boolean isSelected = false;
        /**
         * Stays -1 until the first bind; the click, focus and key handlers report this value.
         */
        public int mPosition = -1;
        public TVImageView mImgView;
        public View mTitleContainer;
        public TextView mTitleView;
        public View mContentView;
        public TextView mDurView;
        public PlistAnimationView mPlayingPlistView;


        public ViewHolder(View v) {
            super(v);
            mContentView = v;
            mImgView = (TVImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext,"pic"));
            mTitleContainer = itemView.findViewById(ResHelper.getIdResIDByName(mContext,"title_container"));
            mTitleView = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext,"title"));
            mDurView = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext,"duration"));
            mPlayingPlistView = (PlistAnimationView) itemView.findViewById(ResHelper.getIdResIDByName(mContext,"icon_playing_plist"));

            mContentView.setOnClickListener(this);
            mContentView.setOnFocusChangeListener(this);
            mContentView.setOnKeyListener(this);
            mContentView.setOnHoverListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemClick(v, mPosition);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mFocusHighlight != null) {
                mFocusHighlight.onItemFocused(v, hasFocus);
            }
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemFocus(v, hasFocus, mPosition);
            }
        }


        @Override
        public boolean onHover(View v, MotionEvent event) {
            //take focus when the pointer enters the item
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                v.requestFocus();
            }
            // Returning true consumes every hover event, not just the enter event that moves
            // focus.
            return true;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        //check if necessary to load videos above
                        if (mPosition == 0 && mChannelDataRequestListener != null) {
                            // Position 0 is the top edge, so the request asks for videos above
                            // with isLoadAbove set to true.
                            mChannelDataRequestListener.onChannelDataRequest(mChannelInfo.getChanelId(), true);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        //check if necessary to load videos below
                        if (mPosition == mChannelInfo.getVideoInfos().size()-1 && mChannelDataRequestListener != null) {
                            mChannelDataRequestListener.onChannelDataRequest(mChannelInfo.getChanelId(), false);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Returning false lets the RecyclerView still move focus normally after a paging
            // request has been made.
            return false;
        }

        /**
         * A missing playing view is ignored; an unselected item keeps its layout space because the
         * view is made INVISIBLE rather than GONE.
         */
        void updatePlayingAnimation(boolean isSelected) {
            if (isSelected) {
                if (mPlayingPlistView != null) {
                    mPlayingPlistView.startAnimation();
                    mPlayingPlistView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mPlayingPlistView != null) {
                    mPlayingPlistView.stopAnimation();
                    mPlayingPlistView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Builds the placeholder poster: the asset icon is drawn centered on a blank RGB_565 bitmap
     * sized to the item container. If the asset cannot be opened, mErrDrawable stays null.
     */
    private void initErrorImg() {
        InputStream is = null;
        try {
            is = mContext.getAssets().open("default_image_icon.png");
            if (is != null) {
                BitmapDrawable errImg = (BitmapDrawable) Drawable.createFromStream(is, "");
                int w = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext,"layout_match_collection_item_container_W"));
                int h = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext,"layout_match_collection_item_container_H"));
                Bitmap errBkg = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(errBkg);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Bitmap errImgBmp = errImg.getBitmap();
                // Centering offsets work out as, for example, a 300-pixel width and a 100-pixel
                // icon giving x = (300 - 100) / 2 = 100.
                canvas.drawBitmap(errImgBmp, (w - errImgBmp.getWidth()) / 2, (h - errImgBmp.getHeight()) / 2, paint);
                mErrDrawable = new BitmapDrawable(errBkg);
                // The source icon bitmap is recycled once it has been drawn, because only the
                // composed errBkg bitmap is kept.
                recycleBitmap(errImgBmp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on both the success and the failure path.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }


    /**
     * When the new data belongs to the same channel id, the old selected position is carried over
     * so that reloading or paging that channel keeps the same index selected. Then
     * initSelectedPosition() syncs the item flags.
     */
    public void setChannelInfo(BXBKChannelInfo channelInfo) {
        if (mChannelInfo.getChanelId().equals(channelInfo.getChanelId())) {
            channelInfo.setSelectedVideoPos(mChannelInfo.getSelectedVideoPos());
        }
        mChannelInfo = channelInfo;
        initSelectedPosition();
    }


    public BXBKChannelInfo getChannelInfo() {
        return mChannelInfo;
    }

    /**
     * Makes the item at the selected position the only one flagged as selected, and notifies each
     * item whose flag changes. If the position is out of range, for example -1, every flag is
     * cleared.
     */
    private void initSelectedPosition() {
        if (mChannelInfo == null) {
            return;
        }
        List<BXBKVideoInfo> videoInfoList = mChannelInfo.getVideoInfos();
        if(videoInfoList == null || videoInfoList.isEmpty()) {
            return;
        }

        int selPos = mChannelInfo.getSelectedVideoPos();
        BXBKVideoInfo tmpInfo;
        for (int j = 0; j < videoInfoList.size(); j++) {
            tmpInfo = videoInfoList.get(j);
            // The selected index is always notified, even when it was already flagged. For
            // example, with selPos 2 and item 0 previously selected, items 0 and 2 are both
            // notified.
            if (selPos == j) {
                tmpInfo.setSelected(true);
                notifyItemChanged(selPos);
            } else if (tmpInfo.isSelected()) {
                tmpInfo.setSelected(false);
                notifyItemChanged(j);
            }
        }
    }


    /**
     * Only records the new position on the channel and triggers no redraw; the views change on the
     * next bind or through updateItemSelectStatus(). An unchanged position or an empty list leaves
     * the channel untouched.
     */
    public void updateSelectedItem(int newSelectedPos) {
        int oldSelPos = mChannelInfo.getSelectedVideoPos();
        List<BXBKVideoInfo> videoInfoList = mChannelInfo.getVideoInfos();
        if (oldSelPos == newSelectedPos || videoInfoList == null || videoInfoList.isEmpty()) {
            return;
        }
        mChannelInfo.setSelectedVideoPos(newSelectedPos);
    }


    /**
     * The previous highlight is cleared first, so at most one holder is painted as selected. The
     * position must then match the holder's current binding.
     */
    public void updateItemSelectStatus(int pos, boolean isSelected) {
        if (mLastSelectedViewHolder != null) {//firstly update the old selected itemView
            updateViewItemSelected(mLastSelectedViewHolder, false);
        }

        ViewHolder holder = mItemHolders.get(pos);
        // The map can still hold a holder that was since rebound elsewhere; a holder bound at 3
        // and later at 10 stays under key 3 with mPosition 10, so it is skipped.
        if (holder != null && holder.mPosition == pos) {
            updateViewItemSelected(holder, isSelected);
        }
    }

    /**
     * Sets the colors and the animation, then keeps mLastSelectedViewHolder in step. Deselecting
     * any other holder leaves the tracked one as it is.
     */
    private void updateViewItemSelected(ViewHolder holder, boolean isSelected) {
        holder.isSelected = isSelected;
        Context context = holder.mContentView.getContext();
        TVCommonLog.d(TAG, "updateViewItemSelected isSelected="+isSelected + " title="+holder.mTitleView.getText());
        if (isSelected) {
            holder.mDurView.setTextColor(context.getResources().getColor(ResHelper.getColorResIDByName(context,"ui_color_orange")));
            holder.mTitleView.setTextColor(context.getResources().getColor(ResHelper.getColorResIDByName(context,"ui_color_orange")));
        } else {
            holder.mDurView.setTextColor(context.getResources().getColor(ResHelper.getColorResIDByName(context,"white")));
            holder.mTitleView.setTextColor(context.getResources().getColor(ResHelper.getColorResIDByName(context,"white")));
        }
        holder.updatePlayingAnimation(isSelected);

        if (isSelected) {
            mLastSelectedViewHolder = holder;
        } else {
            if (mLastSelectedViewHolder == holder) {
                mLastSelectedViewHolder = null;
            }
        }
    }



    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        mOnRecyclerViewListener = listener;
    }


    public void setVideoItemFocusAnimListener(TimeAnimator.TimeListener listener) {
        mVideoItemFocusAnimListener = listener;
    }

    public void setChannelDataRequestListener(ChannelDataRequestListener listener) {
        mChannelDataRequestListener = listener;
    }

    /**
     * Stop animations of each item view
     */
    public void recycle() {
        if (mItemHolderList != null) {
            for (ViewHolder holder : mItemHolderList) {
                if (holder != null && holder.mPlayingPlistView != null) {
                    holder.mPlayingPlistView.stopAnimation();
                }
            }
            mItemHolderList.clear();
            mItemHolderList = null;
        }
    }


    /**
     * Request new data of the corresponding channel, with ChanelId and direction.
     */
    public interface ChannelDataRequestListener {
        /**
         * @param isLoadAbove true;load videos above,false;load videos below.
         */

        void onChannelDataRequest(String chanelId, boolean isLoadAbove);
    }
}
