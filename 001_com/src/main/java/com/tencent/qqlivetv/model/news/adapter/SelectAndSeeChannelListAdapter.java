/*
 * A RecyclerView adapter that lists channel titles from BXBKChannelInfo items and shows three
 * kinds of state on each row: a single selected row, a highlight applied to every row while the
 * list holds focus, and a playing indicator drawn by a plist animation. The selected index lives
 * in the adapter and is shared by all holders, which compare it with their own bound position.
 * Every created holder is kept in mItemHolders, so state changes can be pushed to visible rows by
 * matching their displayed title, without rebinding. Focus on a row moves the selection, then a
 * posted task re-highlights all rows once focus has settled.
 */
package com.tencent.qqlivetv.model.news.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.news.bean.BXBKChannelInfo;
import com.tencent.qqlivetv.model.sports.OnRecyclerViewListener;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.plist.PlistAnimationView;

import java.util.LinkedList;
import java.util.List;

public class SelectAndSeeChannelListAdapter extends RecyclerView.Adapter<SelectAndSeeChannelListAdapter.ViewHolder> {
    private static final String TAG = "SelectAndSeeChannelListAdapter";
    /**
     * Backing data; getItemCount treats null as an empty list.
     */
    private List<BXBKChannelInfo> mChanelInfos;
    /**
     * Every holder made by onCreateViewHolder, in creation order; entries are removed only by
     * recycle, so title lookups scan all holders created so far, including ones RecyclerView has
     * not attached.
     */
    private List<ViewHolder> mItemHolders;
    private Context mContext = null;
    private OnRecyclerViewListener mOnRecyclerViewListener;
    /**
     * Holder most recently marked as playing, kept so its indicator can be switched off when the
     * playing channel changes.
     */
    private ViewHolder mLastPlayingItem;
    /**
     * Title of the playing channel; onBindViewHolder compares against it so a reused holder gains
     * or loses the indicator to match its new row.
     */
    private String mPlayingChannelName;
    /**
     * Index of the one selected row; a holder counts as selected when its mPosition equals this
     * value, and holders write it directly in setSelected.
     */
    private int mLastSelectedPosition = 0;

    public SelectAndSeeChannelListAdapter(Context context, List<BXBKChannelInfo> chanelInfos) {
        mContext = context;
        mChanelInfos = chanelInfos;
        mItemHolders = new LinkedList<>();
    }

    @Override
    public int getItemCount() {
        return mChanelInfos != null ? mChanelInfos.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String channelTitle = mChanelInfos.get(position).getChannelTitle();
        holder.mChannelName.setText(channelTitle);
        // Holders are reused across rows, so the position and playing flag must be reset on every
        // bind or a recycled holder would keep the previous row's state.
        holder.mPosition = position;
        holder.mShowPlaying = channelTitle != null && channelTitle.equals(mPlayingChannelName);
        if (holder.mShowPlaying) {
            mLastPlayingItem = holder;
        }
        holder.updateStyle();
    }

    /**
     * Only the row at the current selected index is marked and notified; no full refresh is
     * requested. For example, with mLastSelectedPosition 3 and a new two-item list, nothing is
     * marked.
     */
    public void setChannelListData(List<BXBKChannelInfo> channelListData) {
        mChanelInfos = channelListData;
        initSelectedPosition();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.mOnRecyclerViewListener = listener;
    }

    public int getCurrentFocusPos() {
        return mLastSelectedPosition;
    }

    /**
     * Out-of-range values such as -1 or size() leave the old index in place; no holder is restyled
     * here.
     */
    public void setCurrentFocusPos(int position) {
        if (position > -1 && position < mChanelInfos.size()) {
            mLastSelectedPosition = position;
        }
    }

    private void initSelectedPosition() {
        if (mChanelInfos != null && !mChanelInfos.isEmpty() &&
                mLastSelectedPosition > -1 && mLastSelectedPosition < mChanelInfos.size()) {
            BXBKChannelInfo channelInfo = mChanelInfos.get(mLastSelectedPosition);
            channelInfo.setSelected(true);
            notifyItemChanged(mLastSelectedPosition);
        }
    }

    /**
     * The previous holder is cleared unless it already shows this title; the name is stored first
     * so that, if no holder currently shows it, a later bind still lights the right row.
     */
    public void updatePlayState(String channelName) {
        mPlayingChannelName = channelName;
        if (mLastPlayingItem != null && !mLastPlayingItem.mChannelName.getText().equals(channelName)) {
            mLastPlayingItem.onPlayStateChanged(false);
        }

        ViewHolder holder = getHolderByChannelName(channelName);
        if (holder != null) {
            holder.onPlayStateChanged(true);
            mLastPlayingItem = holder;
        }
    }

    /**
     * Linear scan of the data (not the holders); returns the first matching index, or -1 when no
     * title matches.
     */
    public int getPositionByChannelName(String channelName) {
        for (int i = 0; i < mChanelInfos.size(); i++) {
            BXBKChannelInfo channelInfo = mChanelInfos.get(i);
            if (channelInfo.getChannelTitle().equals(channelName)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Highlight changes only when listHighLighted is set. All rows are restyled afterwards because
     * moving the selection also changes the look of the row that was selected before, which
     * setSelected does not touch.
     */
    public void updateSelectedState(String channelName, boolean state, boolean listHighLighted) {
        ViewHolder target = getHolderByChannelName(channelName);
        if (target != null) {
            if (listHighLighted) {
                target.setHighLighted(state);
            }
            target.setSelected(state);
            updateAllItemStyle();
        }
    }

    /**
     * Returns null for any index outside the data list.
     */
    public String getChannelName(int position) {
        if (position >= 0 && position < mChanelInfos.size()) {
            BXBKChannelInfo channelInfo = mChanelInfos.get(position);
            return channelInfo.getChannelTitle();
        }
        return null;
    }

    /**
     * Matches on the text shown in each holder's TextView, not on the data list, and returns the
     * first match; a null or empty name always gives null.
     */
    private ViewHolder getHolderByChannelName(String channelName) {
        ViewHolder target = null;
        if (!TextUtils.isEmpty(channelName)) {
            for (ViewHolder holder : mItemHolders) {
                if (channelName.equals(holder.mChannelName.getText())) {
                    target = holder;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout ID is resolved by name at runtime through ResHelper.
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                ResHelper.getLayoutResIDByName(mContext, "view_selectandsee_channel_item"),
                parent, false);
        ViewHolder holder = new ViewHolder(view, parent);
        mItemHolders.add(holder);
        return holder;
    }

    /**
     * Only holders whose flag differs are changed, and each of those restyles itself through
     * setHighLighted.
     */
    private void highlightAllItem(boolean highlight) {
        if (mItemHolders != null) {
            for (ViewHolder holder : mItemHolders) {
                if (holder.isHighlighted() != highlight) {
                    holder.setHighLighted(highlight);
                }
            }
        }
    }

    private void updateAllItemStyle() {
        if (mItemHolders != null) {
            for (ViewHolder holder : mItemHolders) {
                holder.updateStyle();
            }
        }
    }

    /**
     * Stops each holder's animation, then empties the holder list and sets it to null.
     */
    public void recycle() {
        if (mItemHolders != null) {
            for (ViewHolder holder : mItemHolders) {
                if (holder != null) {
                    if (holder.mPlayingPlistView != null) {
                        holder.mPlayingPlistView.stopAnimation();
                    }
                }
            }
            mItemHolders.clear();
            mItemHolders = null;
        }
    }

    /**
     * Inner, non-static class, so each holder reads and writes the adapter's selection index,
     * listener and highlight helper.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener {
        /**
         * Set in onBindViewHolder; used for click and focus callbacks and for the selection test.
         */
        public int mPosition;
        private final View vSelectedBar;
        private final TextView mChannelName;
        private final NinePatchFrameLayout mButton;
        private final PlistAnimationView mPlayingPlistView;
        private final ViewGroup mParent;

        private static final String ANIM_PLAYING_WHITE = "player/anim_playing_white";
        private static final String ANIM_PLAYING_FOCUSED = "player/anim_playing_focused";
        private static final String ANIM_PLAYING_UNFOCUSED = "player/anim_playing_unfocused";

        boolean mShowPlaying = false;
        boolean mIsHighlighted = false;
        private String mCurrentAnimationResource = null;

        public ViewHolder(View itemView, ViewGroup parent) {
            super(itemView);
            mParent = parent;
            vSelectedBar = itemView.findViewById(ResHelper.getIdResIDByName(mContext, "pic"));
            mChannelName = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "channel_name"));
            mPlayingPlistView = (PlistAnimationView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "underline_image"));
            mButton = (NinePatchFrameLayout) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "fl_button"));
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnHoverListener(this);
            if (mButton != null) {
                mButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // On every layout the button is shifted left by its own left padding, e.g.
                        // padding 12 px gives translationX -12, so its content starts at the row's
                        // left edge.
                        mButton.setTranslationX(-mButton.getPaddingLeft());
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemClick(v, mPosition);
            }
        }

        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemFocus(v, hasFocus, mPosition);
            }
            setSelected(hasFocus);
            v.post(new Runnable() {
                @Override
                public void run() {
                    highlightAllItem(mParent != null ? mParent.hasFocus() : hasFocus);
                }
            });
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                v.requestFocus();
            }
            return true;
        }

        private boolean isFocused() {
            return itemView != null && itemView.hasFocus();
        }

        private boolean isHighlighted() {
            return mIsHighlighted;
        }

        private boolean isSelected() {
            return mLastSelectedPosition == mPosition;
        }

        /**
         * With true on another row, the shared selection moves to this holder. With false on the
         * selected holder, the comparison still differs, so the index is rewritten unchanged and
         * only a restyle happens; the selection stays.
         */
        void setSelected(boolean selected) {
            boolean isSelected = isSelected();
            if (selected == isSelected) {
                return;
            }

            mLastSelectedPosition = mPosition;
            updateStyle();
        }

        void setHighLighted(boolean highLighted) {
            if (mIsHighlighted == highLighted) {
                return;
            }
            mIsHighlighted = highLighted;
            updateStyle();
        }

        /**
         * Background is orange only when highlighted and focused. Text is white when highlighted,
         * orange when selected, and 60% white otherwise. The bar shows only when selected and not
         * highlighted. While rows are highlighted the selected look is hidden, so a stale style on
         * a former selection is corrected when highlightAllItem(false) restyles each row.
         */
        void updateStyle() {
            if (itemView != null) {
                Context context = itemView.getContext();
                if (context != null) {
                    boolean isSelected = isSelected();
                    boolean hasFocus = isFocused();
                    boolean isHighLight = isHighlighted();

                    if (mButton != null) {
                        if (isHighLight && hasFocus) {
                            mButton.setNinePatch(ResHelper.getDrawableResIDByName(context,
                                    "common_view_orange_bg"));
                        } else {
                            mButton.setNinePatch(ResHelper.getDrawableResIDByName(itemView.getContext(),
                                    "transparent"));
                        }
                    }

                    if (mChannelName != null) {
                        int textColorId = ResHelper.getColorResIDByName(context, "color_white");
                        if (!isHighLight && isSelected) {
                            textColorId = ResHelper.getColorResIDByName(context, "ui_color_orange");
                        } else if (!isHighLight && !isSelected) {
                            textColorId = ResHelper.getColorResIDByName(context, "ui_color_white_60");
                        }
                        int color = context.getResources().getColor(textColorId);
                        mChannelName.setTextColor(color);
                    }

                    if (vSelectedBar != null) {
                        vSelectedBar.setVisibility(!isHighLight && isSelected ? View.VISIBLE : View.INVISIBLE);
                    }

                    updatePlayingAnimation();
                }
            }
        }

        /**
         * Skips the restyle when the flag already matches.
         */
        void onPlayStateChanged(boolean state) {
            if (mShowPlaying == state) {
                return;
            }
            mShowPlaying = state;
            updateStyle();
        }

        private void updatePlayingAnimation() {
            if (mPlayingPlistView != null) {
                // Highlight wins over selection when choosing the animation.
                // mCurrentAnimationResource records what is loaded, so repeated restyles do not
                // reload the same frames.
                boolean isShowPlaying = mShowPlaying;
                final boolean isSelected = isSelected();
                final boolean isHighLight = isHighlighted();

                // 动画的表现分为四类：
                // 不在播放，隐藏动画，只显示文字
                // 列表高亮，白色动画
                // 被选中，focused 动画
                // 其他，unfocused 动画
                if (isShowPlaying) {
                    // 显示出来
                    if (isHighLight) {
                        if (!ANIM_PLAYING_WHITE.equals(mCurrentAnimationResource)) {
                            mPlayingPlistView.setAnimationResource(ANIM_PLAYING_WHITE + ".png",
                                    ANIM_PLAYING_WHITE + ".plist", 1200);
                            mCurrentAnimationResource = ANIM_PLAYING_WHITE;
                        }
                    } else if (isSelected) {
                        if (!ANIM_PLAYING_FOCUSED.equals(mCurrentAnimationResource)) {
                            mPlayingPlistView.setAnimationResource(
                                    ANIM_PLAYING_FOCUSED + ".png",
                                    ANIM_PLAYING_FOCUSED + ".plist",
                                    1200);
                            mCurrentAnimationResource = ANIM_PLAYING_FOCUSED;
                        }
                    } else {
                        if (!ANIM_PLAYING_UNFOCUSED.equals(mCurrentAnimationResource)) {
                            mPlayingPlistView.setAnimationResource(
                                    ANIM_PLAYING_UNFOCUSED + ".png",
                                    ANIM_PLAYING_UNFOCUSED + ".plist",
                                    1200);
                            mCurrentAnimationResource = ANIM_PLAYING_UNFOCUSED;
                        }
                    }
                    mPlayingPlistView.setVisibility(View.VISIBLE);
                } else {
                    mPlayingPlistView.stopAnimation();
                    mPlayingPlistView.setVisibility(View.GONE);
                    // Reset so the next time the row shows as playing the animation is loaded
                    // again after stopAnimation.
                    mCurrentAnimationResource = null;
                }
            }
        }
    }

}
