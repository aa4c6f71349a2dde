/*
 * Adapts a channel's video list into focusable TV list items, each showing a thumbnail, title,
 * duration and an optional top icon with score, and marks one item as selected with an orange
 * title and a playing animation. The selected index lives in the channel info: binding reads it,
 * initSelectedPosition syncs the per-video flags to it, and updateItemSelectStatus moves the
 * highlight between bound holders. Holders are tracked twice, by bound position for selection
 * updates and in a creation list so recycle can stop every animation. Pressing up on the first
 * item or down on the last asks a listener for the neighbouring data of the channel.
 */
package com.tencent.qqlivetv.model.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class YoungMvVideoListAdapter extends RecyclerView.Adapter<YoungMvVideoListAdapter.ViewHolder> {
    private final String TAG = "YoungMvVideoListAdapter";
    private Context mContext;

    private BXBKChannelInfo mChannelInfo;
    private OnRecyclerViewListener mOnRecyclerViewListener;

    /**
     * Placeholder image built by initErrorImg; it stays null if the asset cannot be opened, and
     * every bind passes it as the default image.
     */
    private Drawable mErrDrawable = null;

    public YoungMvVideoListAdapter(Context context, BXBKChannelInfo channelInfo) {
        mContext = context;
        mChannelInfo = channelInfo;
        // Focused items are scaled to 105% by this highlight, which onFocusChange drives for every
        // holder.
        mFocusHighlight = new EaseBackOutFocusHighlight(false);
        mFocusHighlight.setScale(1.05f);

        // Needs mContext to be assigned first, because it reads assets and dimensions from it.
        initErrorImg();
        mItemHolders = new SparseArray<>();
        mItemHolderList = new ArrayList<>();
    }

    /**
     * Centres the asset icon on a blank bitmap sized by two dimension resources. For example, a
     * 300x200 background and a 100x80 icon give an offset of (100, 60). Only the composed bitmap
     * is kept, so the source icon is recycled right after drawing.
     */
    private void initErrorImg() {
        InputStream iStr = null;
        try {
            iStr = mContext.getAssets().open("default_image_icon.png");
            if(iStr != null) {
                BitmapDrawable d = (BitmapDrawable) Drawable.createFromStream(iStr, "");
                int bgW = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "layout_match_collection_item_container_W"));
                int bgH = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "layout_match_collection_item_container_H"));
                Bitmap bitmap = Bitmap.createBitmap(bgW, bgH, Bitmap.Config.RGB_565);
                Canvas cv = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Bitmap iconBm = d.getBitmap();
                cv.drawBitmap(iconBm, (bgW - iconBm.getWidth())/2, (bgH - iconBm.getHeight()) / 2, paint);
                mErrDrawable = new BitmapDrawable(bitmap);
                recycleBitmap(iconBm);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // The stream is closed in finally so it is released whether decoding succeeded or
            // threw.
            if (iStr != null){
                try {
                    iStr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void recycleBitmap(Bitmap bitmap){
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(ResHelper.getLayoutResIDByName(mContext, "view_young_mv_video_item"), parent, false);
        ViewHolder vh = new ViewHolder(v);
        mItemHolderList.add(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        // Binding does nothing when there is no channel data, which matches getItemCount returning
        // 0 in that case.
        if(mChannelInfo == null || mChannelInfo.getVideoInfos() == null){
            return;
        }

        BXBKVideoInfo model = mChannelInfo.getVideoInfos().get(pos);
        holder.mTitleView.setText(model.getTitle());
        holder.mImgView.setDefaultImageDrawable(mErrDrawable);
        holder.mImgView.setImageUrl(model.getPic1());
        // mPosition is what click, key and selection code use to identify the item. It is
        // reassigned whenever the holder is rebound.
        holder.mPosition = pos;
        holder.mDurView.setText(model.getDurationString());

        // Without a top icon URL, both the icon and the score are hidden and the title may use 3
        // lines. With one, the title is limited to 2 lines to leave room for them.
        if(TextUtils.isEmpty(model.getTop_url())){
            holder.mTopIconView.setVisibility(View.GONE);
            holder.mTopScoreView.setVisibility(View.GONE);
            holder.mTitleView.setMaxLines(3);
        }else{
            holder.mTopIconView.setVisibility(View.VISIBLE);
            holder.mTopScoreView.setVisibility(View.VISIBLE);
            holder.mTopIconView.setImageUrl(model.getTop_url());
            holder.mTopScoreView.setText(model.getScores());
            holder.mTitleView.setMaxLines(2);
        }

        // Selection comes from the channel's selectedVideoPos and not from model.isSelected, which
        // is only logged here.
        int selectedPos = mChannelInfo.getSelectedVideoPos();
        TVCommonLog.d(TAG, "isSelected=" + model.isSelected() + ",selectedPos=" + selectedPos + " title:" + model.getTitle());
        updateViewItemSelected(holder, selectedPos == pos);
        // The holder is stored under its new position. An older key may still point to the same
        // holder after it is recycled, and updateItemSelectStatus guards against that.
        mItemHolders.put(holder.mPosition, holder);
    }

    /**
     * First unselects whichever holder was last selected, then selects the holder bound at
     * position if one is bound there now. If the item is off-screen nothing is drawn. Later binds
     * still use the channel's selectedVideoPos, which this method does not change.
     */
    public void updateItemSelectStatus(int position, boolean isSelected) {
        if(mLastSelectedViewHolder != null){
            updateViewItemSelected(mLastSelectedViewHolder, false);
        }

        ViewHolder holder = mItemHolders.get(position);
        // The mPosition check rejects a stale SparseArray entry whose holder has since been
        // rebound to another position.
        if (holder != null && holder.mPosition == position) {
            updateViewItemSelected(holder, isSelected);
        }
    }

    /**
     * Sets the flag that onFocusChange reads, colours the title orange when selected and white
     * otherwise, and always keeps the duration white. Only one holder is remembered as last
     * selected, and it is cleared only when that same holder is unselected.
     */
    private void updateViewItemSelected(ViewHolder holder, boolean isSelected) {
        holder.isSelected = isSelected;
        Context ctx = holder.mContentView.getContext();
        holder.mDurView.setTextColor(ctx.getResources().getColor(ResHelper.getColorResIDByName(ctx, "white")));
        TVCommonLog.d(TAG, "updateViewItemSelected isSelected=" + isSelected + " title=" + holder.mTitleView.getText());
        if(isSelected){
            holder.mTitleView.setTextColor(ctx.getResources().getColor(ResHelper.getColorResIDByName(ctx, "ui_color_orange")));
        }else{
            holder.mTitleView.setTextColor(ctx.getResources().getColor(ResHelper.getColorResIDByName(ctx, "white")));
        }
        holder.updatePlayingAnimation(isSelected);

        if(isSelected){
            mLastSelectedViewHolder = holder;
        }else{
            if(mLastSelectedViewHolder == holder) mLastSelectedViewHolder = null;
        }
    }

    /**
     * When the new data is for the same channel id, the current selected position is copied into
     * it so a reload keeps the highlight. Both the current and the new channel info must be
     * non-null, and the current one needs a non-null id.
     */
    public void setChannelInfo(BXBKChannelInfo channelInfo){
        if(mChannelInfo.getChanelId().equals(channelInfo.getChanelId())){
            channelInfo.setSelectedVideoPos(mChannelInfo.getSelectedVideoPos());
        }

        this.mChannelInfo = channelInfo;
        initSelectedPosition();
    }

    /**
     * Makes the per-video selected flags match selectedVideoPos and notifies each index it
     * touches. For example, with pos 3 and item 1 previously flagged, items 1 and 3 are refreshed.
     * A pos outside the list flags nothing and only clears.
     */
    private void initSelectedPosition(){
        if(mChannelInfo == null){
            return;
        }

        List<BXBKVideoInfo> videoInfos = mChannelInfo.getVideoInfos();
        if(videoInfos == null || videoInfos.isEmpty()){
            return;
        }

        int pos = mChannelInfo.getSelectedVideoPos();
        for(int i = 0; i < videoInfos.size(); i++){
            BXBKVideoInfo videoInfo = videoInfos.get(i);

            if(pos == i){
                videoInfo.setSelected(true);
                // The selected index is notified even if it was already flagged.
                notifyItemChanged(pos);
            } else {
                if(videoInfo.isSelected()){
                    videoInfo.setSelected(false);
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return (null != mChannelInfo && null != mChannelInfo.getVideoInfos())? mChannelInfo.getVideoInfos().size() : 0;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.mOnRecyclerViewListener = listener;
    }

    private TimeAnimator.TimeListener mVideoItemFocusAnimListener = null;
    private EaseBackOutFocusHighlight mFocusHighlight;
    public void setVideoItemFocusAnimListener(TimeAnimator.TimeListener animListener) {
        mVideoItemFocusAnimListener = animListener;
    }

    private ChannelDataRequestListener mChannelDataRequestListener;
    /**
     * prev is true when up is pressed on the first item and false when down is pressed on the last
     * item.
     */
    public interface ChannelDataRequestListener{
        void onChannelDataRequest(String chanelId, boolean prev);
    }

    public void setChannelDataRequestListener(ChannelDataRequestListener listener) {
        this.mChannelDataRequestListener = listener;
    }

    private SparseArray<ViewHolder> mItemHolders;
    private List<ViewHolder> mItemHolderList;
    private ViewHolder mLastSelectedViewHolder = null;  // 记录上一个选中的item
    /**
     * This is an inner class, so it uses the adapter's context, listeners and channel info. It
     * registers itself for click, focus, key and hover events on the item root view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener, View.OnKeyListener {
        /**
         * Mirrors the adapter's selection so focus handling can choose which play-state icons to
         * show.
         */
        boolean isSelected = false;
        /**
         * Stays -1 until the first bind.
         */
        public int mPosition = -1;
        public View mContentView;
        public TVImageView mImgView;
        public View mTitleContainer;
        public TextView mTitleView;
        public TextView mDurView;

        public PlistAnimationView mPlayingPlistView;
        public ImageView mPlayStateBg;
        public ImageView mPlayStateFocus;
        public TVImageView mTopIconView;
        public TextView mTopScoreView;

        /**
         * While playing, starts the frame animation and shows the background while hiding the
         * focus play icon. When stopping, the animation view becomes INVISIBLE and keeps its
         * space, and the background becomes GONE.
         */
        void updatePlayingAnimation(boolean isPlay) {
            if (isPlay) {
                if (mPlayingPlistView != null) {
                    mPlayingPlistView.startAnimation();
                    mPlayingPlistView.setVisibility(View.VISIBLE);
                }

                if(mPlayStateBg != null){
                    mPlayStateBg.setVisibility(View.VISIBLE);
                }

                if (mPlayStateFocus != null) {
                    mPlayStateFocus.setVisibility(View.GONE);
                }
            } else {
                if (mPlayingPlistView != null) {
                    mPlayingPlistView.stopAnimation();
                    mPlayingPlistView.setVisibility(View.INVISIBLE);
                }

                if(mPlayStateBg != null){
                    mPlayStateBg.setVisibility(View.GONE);
                }

                if (mPlayStateFocus != null) {
                    mPlayStateFocus.setVisibility(View.GONE);
                }
            }
        }

        public ViewHolder(View itemView) {
            super(itemView);
            mContentView = itemView;
            mImgView = (TVImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "pic"));
            mTitleContainer = itemView.findViewById(ResHelper.getIdResIDByName(mContext, "title_container"));
            mTitleView = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "title"));
            mDurView = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "duration"));
            mPlayingPlistView = (PlistAnimationView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "icon_playing_plist"));
            mPlayStateBg = (ImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "icon_playing_state_bg"));
            mPlayStateFocus =  (ImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "icon_playing_state_play"));

            mTopIconView =  (TVImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "iv_top_icon"));
            mTopScoreView = (TextView)itemView.findViewById(ResHelper.getIdResIDByName(mContext, "id_top_icon_score"));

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

            if(!isSelected && hasFocus){
                if (mPlayStateBg != null) {
                    mPlayStateBg.setVisibility(View.VISIBLE);
                }
                if (mPlayStateFocus != null) {
                    mPlayStateFocus.setVisibility(View.VISIBLE);
                }
            } else {
                if (mPlayStateFocus != null) {
                    mPlayStateFocus.setVisibility(View.GONE);
                }
                if (mPlayStateBg != null) {
                    mPlayStateBg.setVisibility(isSelected? View.VISIBLE : View.GONE);
                }
            }
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    v.requestFocus();
                    break;
            }
            return true;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events are inspected, and false is always returned so normal focus
            // movement still runs. For example, with 10 items, pressing down at mPosition 9
            // requests the next data with prev false.
            if (event.getAction() == KeyEvent.ACTION_DOWN){
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if(mPosition == 0){
                            if(mChannelDataRequestListener != null){
                                mChannelDataRequestListener.onChannelDataRequest(mChannelInfo.getChanelId(), true);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // This dereferences the channel's video list, so the list must be non-null
                        // whenever a bound item can receive keys.
                        if(mPosition == mChannelInfo.getVideoInfos().size() - 1){
                            if(mChannelDataRequestListener != null){
                                mChannelDataRequestListener.onChannelDataRequest(mChannelInfo.getChanelId(), false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    }

    /**
     * Stops the playing animation of every holder ever created, then clears and nulls the list. It
     * belongs at the end of the adapter's use, because onCreateViewHolder adds to this list.
     */
    public void recycle(){
        if(mItemHolderList != null){
           for(ViewHolder holder : mItemHolderList){
               if(holder != null && holder.mPlayingPlistView != null){
                   holder.mPlayingPlistView.stopAnimation();
               }
           }

            mItemHolderList.clear();
            mItemHolderList = null;
        }
    }
}
