/*
 * Displays channel titles as a focusable list in which each row is styled from three flags:
 * selected (its position equals the shared mLastSelectedPosition), highlighted (the list as a
 * whole has focus) and playing (its title equals the playing channel name). Every holder created
 * is kept in mItemHolders, so the adapter can find rows by displayed title and restyle all of them
 * outside of binding. Callers push state through updatePlayState and updateSelectedState, while a
 * row's own focus changes move the selection and re-evaluate highlight for every row. After
 * recycle the holder list is null.
 */
package com.tencent.qqlivetv.model.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

public class YoungMvChannelListAdapter extends RecyclerView.Adapter<YoungMvChannelListAdapter.ViewHolder> {

    private Context mContext = null;
    private OnRecyclerViewListener mOnRecyclerViewListener;
    private List<BXBKChannelInfo> mChanelInfos;
    /**
     * Shared by all holders, so at most one row counts as selected; it starts at 0, so the first
     * row shows as selected before any focus arrives.
     */
    private int mLastSelectedPosition = 0;
    /**
     * Holders are only added, never removed, until recycle clears the list; lookups by channel
     * name search it.
     */
    private List<ViewHolder> mItemHolders; //所有频道Item的Holder队列
    private static final String TAG = "YoungMvChannelListAdapter";

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener {
        private static final String ANIM_PLAYING_FOCUSED = "player/anim_playing_focused";
        private static final String ANIM_PLAYING_UNFOCUSED = "player/anim_playing_unfocused";
        private static final String ANIM_PLAYING_WHITE = "player/anim_playing_white";

        private final NinePatchFrameLayout mButton;
        private final TextView mChannelName;
        private final View vSelectedBar;
        private final PlistAnimationView mPlayingPlistView;
        private final ViewGroup mParent;

        /**
         * Set on each bind and used both for listener callbacks and for the selection check
         * against mLastSelectedPosition.
         */
        public int mPosition;

        boolean mShowPlaying = false;
        boolean mIsHighlighted = false;
        /**
         * Base path of the animation currently loaded, so setAnimationResource runs only when the
         * needed animation changes; null means nothing is loaded.
         */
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
                // 按钮向左平移其左内边距
                mButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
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

        /**
         * Reports focus to the listener, then updates selection; gaining focus moves the shared
         * selection to this row, while losing it leaves the selection here and only restyles.
         */
        public void onFocusChange(final View v, final boolean hasFocus) {
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemFocus(v, hasFocus, mPosition);
            }
            setSelected(hasFocus);
            // Posted so that, once focus has finished moving between rows, the parent's hasFocus
            // tells whether focus is still inside the list; all rows are then highlighted or
            // unhighlighted together.
            v.post(new Runnable() {
                @Override
                public void run() {
                    highlightAllItem(mParent != null ? mParent.hasFocus() : hasFocus);
                }
            });
        }
        @Override
        public boolean onHover(View view, MotionEvent event) {
            // Hover entry is turned into a focus request so pointer movement follows the same
            // focus path; every hover event is consumed.
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                view.requestFocus();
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
         * Whenever the argument differs from the current state, the shared position is set to this
         * row, so passing false never clears the selection; it only triggers a restyle.
         */
        void setSelected(boolean selected) {
            if (selected != isSelected()) {
                mLastSelectedPosition = mPosition;
                updateStyle();
            }
        }

        void setHighLighted(boolean highlighted) {
            if (mIsHighlighted != highlighted) {
                mIsHighlighted = highlighted;
                updateStyle();
            }
        }

        /**
         * Background is orange only when the row is focused and the list highlighted; text is
         * white when highlighted, otherwise orange if selected or 60% white if not; the bar shows
         * only for a selected row while the list is not highlighted. Example: list lost focus, row
         * 3 selected gives row 3 orange text, visible bar and a transparent background.
         */
        void updateStyle() {
            if (itemView == null) {
                return;
            }
            Context context = itemView.getContext();
            if (context == null) {
                return;
            }
            boolean selected = isSelected();
            boolean focused = isFocused();
            boolean highlighted = isHighlighted();

            if (mButton != null) {
                String bgSource = focused && highlighted ? "common_view_orange_bg" : "transparent";
                mButton.setNinePatch(ResHelper.getDrawableResIDByName(itemView.getContext(), bgSource));
            }

            if (mChannelName != null) {
                int colorWhite = ResHelper.getColorResIDByName(context, "color_white");
                int colorSelected = ResHelper.getColorResIDByName(context, "ui_color_orange");
                int colorNormal = ResHelper.getColorResIDByName(context, "ui_color_white_60");

                int color = colorWhite;
                if (!highlighted) {
                    if (selected) {
                        color = colorSelected;
                    } else {
                        color = colorNormal;
                    }
                }
                // The ids resolved above are color resource ids, so they are turned into color
                // values here.
                mChannelName.setTextColor(context.getResources().getColor(color));
            }

            if (vSelectedBar != null) {
                vSelectedBar.setVisibility(!highlighted && selected ? View.VISIBLE : View.INVISIBLE);
            }

            updatePlayingAnimation();
        }

        void onPlayStateChanged(boolean playing) {
            if (mShowPlaying != playing) {
                mShowPlaying = playing;
                updateStyle();
            }
        }

        /**
         * Animation priority is highlighted, then selected, then plain, each played with the same
         * 1200 argument.
         */
        private void updatePlayingAnimation() {
            if (mPlayingPlistView == null) {
                return;
            }
            boolean playing = mShowPlaying;
            boolean selected = isSelected();
            boolean highlighted = isHighlighted();
            if (playing) {
                if (highlighted) {
                    if (!ANIM_PLAYING_WHITE.equals(mCurrentAnimationResource)) {
                        mPlayingPlistView.setAnimationResource(ANIM_PLAYING_WHITE + ".png", ANIM_PLAYING_WHITE + ".plist", 1200);
                        mCurrentAnimationResource = ANIM_PLAYING_WHITE;
                    }
                } else if (selected) {
                    if (!ANIM_PLAYING_FOCUSED.equals(mCurrentAnimationResource)) {
                        mPlayingPlistView.setAnimationResource(ANIM_PLAYING_FOCUSED + ".png", ANIM_PLAYING_FOCUSED + ".plist", 1200);
                        mCurrentAnimationResource = ANIM_PLAYING_FOCUSED;
                    }
                } else {
                    if (!ANIM_PLAYING_UNFOCUSED.equals(mCurrentAnimationResource)) {
                        mPlayingPlistView.setAnimationResource(ANIM_PLAYING_UNFOCUSED + ".png", ANIM_PLAYING_UNFOCUSED + ".plist", 1200);
                        mCurrentAnimationResource = ANIM_PLAYING_UNFOCUSED;
                    }
                }
                mPlayingPlistView.setVisibility(View.VISIBLE);
            } else {
                // Stopping also clears the cached name so the next play reloads its animation.
                mPlayingPlistView.stopAnimation();
                mPlayingPlistView.setVisibility(View.GONE);
                mCurrentAnimationResource = null;
            }
        }
    }


    public YoungMvChannelListAdapter(Context context, List<BXBKChannelInfo> data) {
        mContext = context;
        mChanelInfos = data;
        mItemHolders = new LinkedList<ViewHolder>();
    }

    private ViewHolder mLastPlayingItem;
    private String mPlayingChannelName;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout is resolved by name through ResHelper rather than a generated id.
        View v = LayoutInflater.from(parent.getContext()).inflate(ResHelper.getLayoutResIDByName(mContext, "view_young_mv_channel_item"), parent, false);
        ViewHolder holder = new ViewHolder(v, parent);
        // Recorded so name lookups and bulk restyling can reach rows that are not being bound.
        mItemHolders.add(holder);
        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Playing state comes only from matching this title against mPlayingChannelName, so a null
        // title never plays; a matching row becomes the last playing item before its style is
        // refreshed.
        String title = mChanelInfos.get(position).getChannelTitle();
        holder.mChannelName.setText(title);
        holder.mPosition = position;
        holder.mShowPlaying = title != null && title.equals(mPlayingChannelName);
        if (holder.mShowPlaying) {
            mLastPlayingItem = holder;
        }
        holder.updateStyle();
    }

    @Override
    public int getItemCount() {
        // Returns zero when no data has been set.
        return mChanelInfos != null ? mChanelInfos.size() : 0;
    }

    /**
     * 设置频道列表数据
     *
     */
    public void setChannelListData(List<BXBKChannelInfo> newData) {
        // Only the stored selected position is marked on the new data and notified; other rows are
        // refreshed by the RecyclerView as it binds them.
        mChanelInfos = newData;
        initSelectedPosition();
    }

    /**
     * 设置监听
     *
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        mOnRecyclerViewListener = onRecyclerViewListener;
    }

    public int getCurrentFocusPos(){
        return mLastSelectedPosition;
    }

    /**
     * Out-of-range positions are ignored; no row is restyled here, and the data list must be
     * non-null.
     */
    public void setCurrentFocusPos(int pos) {
        if (pos > -1 && pos < mChanelInfos.size()) {
            mLastSelectedPosition = pos;
        }
    }

    private void initSelectedPosition() {
        // Guards against null or empty data and a stored position beyond the new list's size.
        if (mChanelInfos != null && !mChanelInfos.isEmpty() && mLastSelectedPosition > -1 && mLastSelectedPosition < mChanelInfos.size()) {
            mChanelInfos.get(mLastSelectedPosition).setSelected(true);
            notifyItemChanged(mLastSelectedPosition);
        }
    }

    /**
     * The name is stored first so rows bound later also pick it up; the previous playing row is
     * cleared if its text differs, and if no created holder shows the name yet, binding marks it
     * later.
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
     * Linear scan returning the first matching index or -1; every title must be non-null, since
     * equals is called on it.
     */
    public int getPositionByChannelName(String channelName) {
        int i = 0;
        for( i = 0; i < mChanelInfos.size(); ++i) {
            String channelTitle = mChanelInfos.get(i).getChannelTitle();
            if (channelTitle.equals(channelName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Highlight changes only when the caller reports focus; every row is restyled afterwards so
     * the previously selected row drops its selected look.
     */
    public void updateSelectedState(String channelName, boolean selected, boolean hasFocus) {
        ViewHolder holder = getHolderByChannelName(channelName);
        if (holder != null) {
            if (hasFocus) {
                holder.setHighLighted(selected);
            }
            holder.setSelected(selected);
            updateAllItemStyle();
        }
    }


    /**
     * Returns null for positions outside the data.
     */
    public String getChannelName(int position) {
        if (position < 0 || position >= mChanelInfos.size()) {
            return null;
        }
        return mChanelInfos.get(position).getChannelTitle();
    }


    /**
     * A null or empty name matches nothing; otherwise the first holder whose displayed text equals
     * the name is returned.
     */
    private ViewHolder getHolderByChannelName(String channelName) {
        if (!TextUtils.isEmpty(channelName)) {
            for (ViewHolder holder : mItemHolders) {
                if (channelName.equals(holder.mChannelName.getText())) {
                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * Only holders whose highlight actually differs are changed, each restyling itself through
     * setHighLighted.
     */
    private void highlightAllItem(boolean highlighted) {
        if (mItemHolders == null) {
            return;
        }
        for (ViewHolder holder : mItemHolders) {
            if (holder.isHighlighted() != highlighted) {
                holder.setHighLighted(highlighted);
            }
        }
    }

    private void updateAllItemStyle() {
        if (mItemHolders == null) {
            return;
        }
        for (ViewHolder holder : mItemHolders) {
            holder.updateStyle();
        }
    }

    /**
     * Stops every row's playing animation, then drops the holder list so later bulk updates return
     * early.
     */
    public void recycle() {
        if (mItemHolders == null) {
            return;
        }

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
