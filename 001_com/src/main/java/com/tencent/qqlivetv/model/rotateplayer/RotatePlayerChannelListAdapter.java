/*
 * Backs a RecyclerView of channels for rotating playback. Each row shows a number, a name and the
 * current video title, with a separator icon, a playing animation and an optional VIP tag picture.
 * The adapter keeps two row positions: the selected row runs the playing animation and the focused
 * row gets the highlight colours. It also keeps two list-level flags, focused and highlight, which
 * only notifyFocusChanged sets. onBindViewHolder derives every row's colours, separator visibility
 * and animation from these four values. Every holder created is kept so that whole-list restyling
 * and recycle() can reach rows that are not being rebound. Call setOnKeyListener before rows are
 * created.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.imageslide.TVImageView;
import com.tencent.qqlivetv.widget.plist.PlistAnimationView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Description:轮播频道列表Adapter
 */
public class RotatePlayerChannelListAdapter extends RecyclerView.Adapter<RotatePlayerChannelListAdapter.ViewHolder> {

    private final String TAG = "RotatePlayerChannelListAdapter";
    /**
     * Every holder this adapter has created, in creation order. The shown code only adds to it, so
     * it also holds holders that are off screen or in the recycler pool.
     */
    private List<ViewHolder> mItemHolders;
    /**
     * Set only by notifyFocusChanged and read on each bind. It changes how every row is coloured,
     * not only the focused one.
     */
    private boolean mIsListFocused = false;
    private boolean mIsListHighlight = false;
    /**
     * Row whose playing animation runs; -1 matches no row, so nothing animates.
     */
    private int mSelectedPosition = -1;
    /**
     * Row drawn with focus or highlight colours on bind. onFocusChange updates it, and so does
     * setSelection.
     */
    private int mFocusedPosition = -1;
    private ArrayList<RotatePlayerChannelInfo> mChannelList;
    private OnRecyclerViewListener mOnRecyclerViewListener;
    private View.OnKeyListener mOnKeyListener;
    private Context mContext;

    public RotatePlayerChannelListAdapter(Context context) {
        mContext = context;
        mItemHolders = new LinkedList<>();
    }

    /**
     * Rebinds every row. A null list makes getItemCount return 0.
     */
    public void setChannelList(ArrayList<RotatePlayerChannelInfo> list) {
        mChannelList = list;
        notifyDataSetChanged();
    }

    /**
     * Moves focus and selection to the same row and rebinds. For example, setSelection(3) makes
     * row 3 both the playing row and the highlighted row.
     */
    public void setSelection(int position) {
        mFocusedPosition = position;
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions, including -1, give null instead of throwing. The list must already
     * be set.
     */
    public RotatePlayerChannelInfo getChannelInfo(int position) {
        RotatePlayerChannelInfo channelInfo = null;
        if (position >= 0 && position < mChannelList.size()) {
            channelInfo = mChannelList.get(position);
        }

        return channelInfo;
    }

    /**
     * Only records the position. Rows are not redrawn until the next bind.
     */
    public void setFocusedPosition(int position) {
        mFocusedPosition = position;
    }

    public int getSelection() {
        return mSelectedPosition;
    }

    public int getFocusedPosition() {
        return mFocusedPosition;
    }

    /**
     * Recolours number and name on every created holder, on or off screen: white when the list is
     * focused, #99ffffff otherwise. The video-title text is not touched here.
     */
    private void changeViewHolderAlpha(boolean focused) {
        for (ViewHolder viewHolder : mItemHolders) {
            if (focused) {
                viewHolder.channelNumText.setTextColor(Color.WHITE);
                viewHolder.channelNameText.setTextColor(Color.WHITE);
            } else {
                viewHolder.channelNumText.setTextColor(Color.parseColor("#99ffffff"));
                viewHolder.channelNameText.setTextColor(Color.parseColor("#99ffffff"));
            }
        }
    }

    /**
     * Stores both flags for later binds, then restyles all holders before overriding the given
     * one. Keep this order, or the bulk recolour would overwrite that holder's colours. vh must be
     * this adapter's ViewHolder because of the cast. A null vh still updates the flags but
     * restyles nothing.
     */
    public void notifyFocusChanged(RecyclerView.ViewHolder vh, boolean isListFocused, boolean isListHighlight) {
        mIsListFocused = isListFocused;
        mIsListHighlight = isListHighlight;
        ViewHolder holder = (ViewHolder) vh;
        if (holder != null) {
            if (isListFocused) {
                changeViewHolderAlpha(true);
                holder.spliteIcon.setVisibility(View.INVISIBLE);
                // Only the passed holder is checked, so the animation starts here only when that
                // holder is the playing row.
                if (holder.position == mSelectedPosition) {
                    holder.playingImageView.startAnimation();
                }
                if (holder.isVip) {
                    holder.channelNumText.setTextColor(Color.parseColor("#420000"));
                    holder.channelNameText.setTextColor(Color.parseColor("#420000"));
                    holder.curVideoNameText.setTextColor(Color.parseColor("#420000"));
                } else {
                    holder.channelNumText.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "color_white")));
                    holder.channelNameText.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "color_white")));
                    holder.curVideoNameText.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "color_white")));
                }
            } else {
                changeViewHolderAlpha(false);
                // List unfocused but highlighted: this row shows its separator, stops its
                // animation and takes #ffcc33 when paid or the orange colour resource otherwise.
                if (isListHighlight) {
                    holder.spliteIcon.setVisibility(View.VISIBLE);
                    holder.playingImageView.stopAnimation();
                    if (holder.isVip) {
                        holder.channelNumText.setTextColor(Color.parseColor("#ffcc33"));
                        holder.channelNameText.setTextColor(Color.parseColor("#ffcc33"));
                        holder.curVideoNameText.setTextColor(Color.parseColor("#ffcc33"));
                    } else {
                        holder.channelNumText.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "color_orange")));
                        holder.channelNameText.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "color_orange")));
                        holder.curVideoNameText.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "color_orange")));
                    }
                } else {
                    // Neither focused nor highlighted, so all three texts are dimmed.
                    holder.channelNumText.setTextColor(Color.parseColor("#99ffffff"));
                    holder.channelNameText.setTextColor(Color.parseColor("#99ffffff"));
                    holder.curVideoNameText.setTextColor(Color.parseColor("#99ffffff"));
                }
            }
        }
    }

    /**
     * Stops the animation on every holder ever created, not only on visible rows.
     */
    public void recycle() {
        for (ViewHolder holder : mItemHolders) {
            holder.playingImageView.stopAnimation();
        }
    }

    @Override
    public int getItemCount() {
        return mChannelList != null ? mChannelList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(ResHelper.getLayoutResIDByName(mContext, "layout_rotate_player_channel_list_item"), parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Recorded so that changeViewHolderAlpha and recycle can reach it later.
        mItemHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An out-of-range position leaves the holder showing whatever it had before.
        if (position < 0 || position >= mChannelList.size()) {
            return;
        }

        // Stored so that click and focus callbacks report the row this holder currently shows.
        holder.position = position;
        RotatePlayerChannelInfo channelInfo = mChannelList.get(position);

        holder.channelNumText.setText(channelInfo.getChannelNum());
        holder.channelNameText.setText(channelInfo.getChannelTitle());
        holder.curVideoNameText.setText(channelInfo.getCurVidTitle());
        holder.isVip = channelInfo.isNeedPay();
        // Paid channels get the VIP background and separator drawables.
        if (channelInfo.isNeedPay()) {
            holder.contentView.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "rotate_player_vip_list_selector"));
            holder.spliteIcon.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "common_navigate_underline_vertical_vip"));
            // The tag shows only when the channel asks for it and the first pay entry has a
            // non-empty picture URL.
            if (channelInfo.isNeedShowVipTag() && channelInfo.getPayList() != null && channelInfo.getPayList().size() > 0
                    && !TextUtils.isEmpty(channelInfo.getPayList().get(0).getBidPic())) {
                ViewGroup.LayoutParams params = holder.channelNameText.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Caps the name field's width at the dimen_240 value. For example, if maxWidth is
                // 240 px, a 180 px title wraps to content but a 300 px title is held at 240.
                float width = holder.channelNameText.getPaint().measureText(channelInfo.getChannelTitle());
                int maxWidth = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "dimen_240"));
                if (width < maxWidth) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    params.width = maxWidth;
                }
                holder.channelNameText.setLayoutParams(params);

                holder.tagIcon.setVisibility(View.VISIBLE);
                holder.tagIcon.setImageUrl(channelInfo.getPayList().get(0).getBidPic());
            } else {
                holder.tagIcon.setVisibility(View.GONE);
            }
        } else {
            // Free channels reset the name field's size and hide the tag, because a recycled
            // holder may still hold a VIP row's layout and icon.
            ViewGroup.LayoutParams params = holder.channelNameText.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.channelNameText.setLayoutParams(params);

            holder.tagIcon.setVisibility(View.GONE);
            holder.contentView.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "rotate_player_menu_list_selector"));
            holder.spliteIcon.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "common_navigate_underline_vertical"));
        }

        // With the list focused, every row hides its separator. The focused row uses #420000 when
        // paid and white otherwise; other rows keep a white number and name with a dimmed video
        // title.
        if (mIsListFocused) {
            holder.spliteIcon.setVisibility(View.INVISIBLE);
            if (position == mFocusedPosition) {
                if (channelInfo.isNeedPay()) {
                    holder.channelNumText.setTextColor(Color.parseColor("#420000"));
                    holder.channelNameText.setTextColor(Color.parseColor("#420000"));
                    holder.curVideoNameText.setTextColor(Color.parseColor("#420000"));
                } else {
                    holder.channelNumText.setTextColor(Color.WHITE);
                    holder.channelNameText.setTextColor(Color.WHITE);
                    holder.curVideoNameText.setTextColor(Color.WHITE);
                }
            } else {
                holder.channelNumText.setTextColor(Color.WHITE);
                holder.channelNameText.setTextColor(Color.WHITE);
                holder.curVideoNameText.setTextColor(Color.parseColor("#99ffffff"));
            }
            // The animation is started or stopped on every bind, so recycled holders do not keep a
            // stale animation.
            if (position == mSelectedPosition) {
                holder.playingImageView.startAnimation();
            } else {
                holder.playingImageView.stopAnimation();
            }

        } else {
            // With the list unfocused, only the focused row, and only while highlighted, shows the
            // separator and highlight colours. All other rows are dimmed.
            if (position == mFocusedPosition && mIsListHighlight) {
                holder.spliteIcon.setVisibility(View.VISIBLE);
                if (channelInfo.isNeedPay()) {
                    holder.channelNumText.setTextColor(Color.parseColor("#ffcc33"));
                    holder.channelNameText.setTextColor(Color.parseColor("#ffcc33"));
                    holder.curVideoNameText.setTextColor(Color.parseColor("#ffcc33"));
                } else {
                    holder.channelNumText.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "color_orange")));
                    holder.channelNameText.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "color_orange")));
                    holder.curVideoNameText.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "color_orange")));
                }

            } else {
                holder.channelNumText.setTextColor(Color.parseColor("#99ffffff"));
                holder.channelNameText.setTextColor(Color.parseColor("#99ffffff"));
                holder.curVideoNameText.setTextColor(Color.parseColor("#99ffffff"));
                holder.spliteIcon.setVisibility(View.INVISIBLE);
            }
            // The selected row animates unless it is also the highlighted focused row. For
            // example, with selected 2 and highlight on, focus 2 stops it and focus 4 runs it;
            // with highlight off it runs either way.
            if (position == mSelectedPosition && (mFocusedPosition != mSelectedPosition || !mIsListHighlight)) {
                holder.playingImageView.startAnimation();
            } else {
                holder.playingImageView.stopAnimation();
            }
        }

    }

    /**
     * Also acts as its row's click, focus and hover listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener,
            View.OnHoverListener {
        public TextView channelNumText;
        public TextView channelNameText;
        public TextView curVideoNameText;
        /**
         * Position from the last bind; 0 before the first bind.
         */
        public int position;
        public View contentView;
        private ImageView spliteIcon;
        /**
         * Copied from the channel's isNeedPay on each bind.
         */
        public boolean isVip;
        private TVImageView tagIcon;
        private PlistAnimationView playingImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            channelNumText = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "channel_num"));
            channelNameText = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "channel_name"));
            curVideoNameText = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "cur_video_name"));
            playingImageView = (PlistAnimationView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "channel_playing_plist"));
            spliteIcon = (ImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "channel_icon"));
            tagIcon = (TVImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "vip_tag_icon"));
            contentView = itemView;
            this.contentView.setOnClickListener(this);
            this.contentView.setOnFocusChangeListener(this);
            this.contentView.setOnHoverListener(this);
            // mOnKeyListener is read here, so a listener set later reaches only holders created
            // afterwards.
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
            TVCommonLog.d(TAG, "ViewHolder onFocusChange position=" + position + ",hasFocus=" + hasFocus + ",mSelectedPosition=" + mSelectedPosition);
            // Swaps the animation frames only for the paid playing row: deep frames while focused,
            // white frames when focus leaves.
            if (position == mSelectedPosition && isVip) {
                if (hasFocus) {
                    playingImageView.setAnimationResource("player/anim_playing_focused_vip_deep.png", "player/anim_playing_focused.plist", 1200);
                } else {
                    playingImageView.setAnimationResource("player/anim_playing_white.png", "player/anim_playing_white.plist", 1200);
                }
            }
            if (hasFocus) {
                // Records focus without rebinding, so other rows keep their colours until the next
                // bind.
                setFocusedPosition(position);
                channelNameText.setSelected(true);
                curVideoNameText.setSelected(true);
                if (isVip) {
                    channelNumText.setTextColor(Color.parseColor("#420000"));
                    channelNameText.setTextColor(Color.parseColor("#420000"));
                    curVideoNameText.setTextColor(Color.parseColor("#420000"));
                } else {
                    channelNumText.setTextColor(Color.WHITE);
                    channelNameText.setTextColor(Color.WHITE);
                    curVideoNameText.setTextColor(Color.WHITE);
                }
            } else {
                channelNameText.setSelected(false);
                curVideoNameText.setSelected(false);
                // Losing focus always gives a white number and name and a dimmed video title,
                // whatever the list flags. A later bind or notifyFocusChanged restyles the row.
                channelNumText.setTextColor(Color.parseColor("#ffffffff"));
                channelNameText.setTextColor(Color.parseColor("#ffffffff"));
                curVideoNameText.setTextColor(Color.parseColor("#99ffffff"));

            }

            // Called after the restyle, so the listener's own colour changes win.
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

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        mOnRecyclerViewListener = listener;
    }

    /**
     * Positions passed are the holder's stored bind positions.
     */
    public interface OnRecyclerViewListener {

        void onItemFocus(View v, int position);

        void onItemClick(View v, int position);
    }
}
