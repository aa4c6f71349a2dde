/*
 * Backs a RecyclerView of the videos in one rotating channel. Each row shows a title, a start time
 * and a status label. Status codes 0, 1 and 2 pick the label, and a longer label replaces the
 * first two while the row has focus. Both onBindViewHolder and onFocusChange apply this rule, so
 * rows restyle on rebind and on live focus changes. One VIP flag switches every row's background
 * and its focused text colour. A selected row runs the playing animation, and the holders are kept
 * so recycle() can stop it.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.widget.plist.PlistAnimationView;

import java.util.LinkedList;
import java.util.List;

/**
 * Description: 轮播视频列表Adapter
 */
public class RotatePlayerVideoListAdapter extends RecyclerView.Adapter<RotatePlayerVideoListAdapter.ViewHolder> {

    /**
     * Status 0 uses the END labels, 1 the NOSTART labels and 2 the LIVING label. The SELECT
     * variants replace the first two while the row is focused, and LIVING_NOW replaces LIVING on
     * the selected row.
     */
    public static final String PLAY_STATUS_END_TIPS = "已结束";
    public static final String PLAY_STATUS_LIVING_TIPS = "进行中";
    public static final String PLAY_STATUS_NOSTART_TIPS = "未开始";
    public static final String PLAY_STATUS_END_SELECT_TIPS = "已结束，点播回看";
    public static final String PLAY_STATUS_NOSTART_SELECT_TIPS = "未开始，点播抢先看";
    public static final String PLAY_STATUS_LIVING_NOW_TIPS = "当前播放中";

    private List<RotatePlayerVideoInfo> mVideoList;
    private List<ViewHolder> mItemHolders;
    private OnRecyclerViewListener mOnRecyclerViewListener;
    private View.OnKeyListener mOnKeyListener;
    private Context mContext;
    /**
     * setIsVip does not rebind, so a change shows only on the next bind, for example after
     * setVideoList or setSelection.
     */
    private boolean mIsVip = false; //是否是付费的
    /**
     * -1 matches no row, so no animation starts.
     */
    private int mSelectedPosition = -1;
    /**
     * The row that last took focus; 0 until a row has been focused.
     */
    private int mFocusPosition = 0;

    public RotatePlayerVideoListAdapter(Context context) {
        mContext = context;
        mItemHolders = new LinkedList<>();
    }

    /**
     * A null list gives zero items.
     */
    public void setVideoList(List<RotatePlayerVideoInfo> list) {
        mVideoList = list;
        notifyDataSetChanged();
    }

    public void setIsVip(boolean isVip) {
        mIsVip = isVip;
    }

    /**
     * Rebinds every row so the animation and the LIVING_NOW label follow the new selection.
     */
    public void setSelection(int selection) {
        mSelectedPosition = selection;
        notifyDataSetChanged();
    }

    public int getSelection() {
        return mSelectedPosition;
    }

    /**
     * Also 0 after clear(), so 0 cannot tell "row 0 focused" from "nothing focused yet".
     */
    public int getFocusPos() {
        return mFocusPosition;
    }

    /**
     * Drops the list and the selection, leaving an empty list.
     */
    public void clear() {
        mVideoList = null;
        mSelectedPosition = -1;
        mFocusPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * Stops the animation on every holder ever created.
     */
    public void recycle() {
        for (ViewHolder holder : mItemHolders) {
            holder.playingImageView.stopAnimation();
        }
    }

    @Override
    public int getItemCount() {
        return mVideoList != null ? mVideoList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(ResHelper.getLayoutResIDByName(mContext, "layout_rotate_player_video_list_item"), parent, false);
        ViewHolder holder = new ViewHolder(view);
        mItemHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Out-of-range positions return early. The list must be non-null.
        if (position < 0 || position >= mVideoList.size()) {
            return;
        }
        holder.position = position;
        RotatePlayerVideoInfo videoInfo = mVideoList.get(position);
        holder.videoNameText.setText(videoInfo.getTitle());
        // Cached so that onFocusChange can switch labels without looking up the list.
        holder.playStatus = videoInfo.getPlayStatus();
        holder.videoPlayTime.setText(videoInfo.getStartPlayTime());
        // Colours are set from the row's current focus on each bind because a recycled holder may
        // keep focused-state colours from its last row.
        boolean focused = holder.contentView.isFocused();
        // Only a focused row in a VIP list gets #420000; every other row gets white.
        int textColor = focused && mIsVip ? Color.parseColor("#420000") : Color.WHITE;
        holder.videoNameText.setTextColor(textColor);
        holder.videoPlayTime.setTextColor(textColor);
        holder.playStatusNameText.setTextColor(textColor);
        if (mIsVip) {
            holder.contentView.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "rotate_player_vip_list_selector"));
        } else {
            holder.contentView.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "rotate_player_menu_list_selector"));
        }
        // Any status other than 0, 1 or 2 leaves the label's text unchanged.
        if (videoInfo.getPlayStatus() == 0) {
            holder.playStatusNameText.setText(focused ? PLAY_STATUS_END_SELECT_TIPS : PLAY_STATUS_END_TIPS);
        } else if (videoInfo.getPlayStatus() == 1) {
            holder.playStatusNameText.setText(focused ? PLAY_STATUS_NOSTART_SELECT_TIPS : PLAY_STATUS_NOSTART_TIPS);
        } else if (videoInfo.getPlayStatus() == 2) {
            holder.playStatusNameText.setText(PLAY_STATUS_LIVING_TIPS);
        }
        // A selected row with status 2 starts the animation and shows LIVING_NOW. A selected row
        // with another status neither starts nor stops the animation, and any row that is not
        // selected stops it.
        if (position == mSelectedPosition) {
            if (videoInfo.getPlayStatus() == 2) {
                holder.playingImageView.startAnimation();
                holder.playStatusNameText.setText(PLAY_STATUS_LIVING_NOW_TIPS);
            }
        } else {
            holder.playingImageView.stopAnimation();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener,
            View.OnHoverListener {
        public int position;
        public View contentView;
        private PlistAnimationView playingImageView;
        private TextView videoPlayTime;
        private TextView videoNameText;
        private TextView playStatusNameText;
        /**
         * Status code from the last bind, read by onFocusChange.
         */
        private int playStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            videoPlayTime = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "video_play_time"));
            videoNameText = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "video_name"));
            playStatusNameText = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "play_status_name"));
            playingImageView = (PlistAnimationView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "video_playing_plist"));
            contentView = itemView;
            this.contentView.setOnClickListener(this);
            this.contentView.setOnFocusChangeListener(this);
            this.contentView.setOnHoverListener(this);
            // mOnKeyListener is read here, so call setOnKeyListener before rows are created.
            itemView.setOnKeyListener(mOnKeyListener);
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemClick(v, position);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Only gaining focus updates it, so losing focus keeps the last row that had it.
                mFocusPosition = position;
            }
            // In a VIP list, the selected row swaps to deep frames on focus and back to white
            // frames on blur.
            if (position == mSelectedPosition && mIsVip) {
                if (hasFocus) {
                    playingImageView.setAnimationResource("player/anim_playing_focused_vip_deep.png", "player/anim_playing_focused.plist", 1200);
                } else {
                    playingImageView.setAnimationResource("player/anim_playing_white.png", "player/anim_playing_white.plist", 1200);
                }
            }

            if (hasFocus) {
                if (mIsVip) {
                    videoNameText.setTextColor(Color.parseColor("#420000"));
                    videoPlayTime.setTextColor(Color.parseColor("#420000"));
                    playStatusNameText.setTextColor(Color.parseColor("#420000"));
                } else {
                    videoNameText.setTextColor(Color.WHITE);
                    videoPlayTime.setTextColor(Color.WHITE);
                    playStatusNameText.setTextColor(Color.WHITE);
                }
                // Bind never sets alpha, so the status label keeps the alpha from its last focus
                // change: 1.0 when focused, 0.6 otherwise.
                playStatusNameText.setAlpha(1.0f);
                videoNameText.setSelected(true);
                playStatusNameText.setSelected(true);

                // Status 2 keeps its label on focus; only 0 and 1 have longer focused variants.
                if (playStatus == 0) {
                    playStatusNameText.setText(PLAY_STATUS_END_SELECT_TIPS);
                } else if (playStatus == 1) {
                    playStatusNameText.setText(PLAY_STATUS_NOSTART_SELECT_TIPS);
                }

            } else {
                videoNameText.setTextColor(Color.WHITE);
                videoPlayTime.setTextColor(Color.WHITE);
                playStatusNameText.setTextColor(Color.WHITE);
                playStatusNameText.setAlpha(0.6f);
                videoNameText.setSelected(false);
                playStatusNameText.setSelected(false);

                if (playStatus == 0) {
                    playStatusNameText.setText(PLAY_STATUS_END_TIPS);
                } else if (playStatus == 1) {
                    playStatusNameText.setText(PLAY_STATUS_NOSTART_TIPS);
                }
            }

            // Called after the restyle, so the listener's own changes win.
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemFocus(v, position);
            }

        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            // Hover-enter moves focus, which runs onFocusChange. Returning true consumes every
            // hover event.
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                v.requestFocus();
            }
            return true;
        }
    }

    public void setOnKeyListener(View.OnKeyListener listener) {
        mOnKeyListener = listener;
    }

    public void setOnRecyclerViewListener(RotatePlayerVideoListAdapter.OnRecyclerViewListener listener) {
        mOnRecyclerViewListener = listener;
    }

    public interface OnRecyclerViewListener {

        void onItemFocus(View v, int position);

        void onItemClick(View v, int position);
    }

}
