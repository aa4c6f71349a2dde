/*
 * Shows a list of LookHimItem entries as RecyclerView menu rows, picking one of four row layouts
 * from each item's add-on type and its number of star pictures. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout by resource name, and onBindViewHolder fills in
 * the title, duration and star pictures and then calls refreshState. The adapter keeps the
 * selected position; each holder copies its bound position and a selected flag, and restyles its
 * tick, colours and marquee whenever it is bound or its focus changes. Click and focus events go
 * to an optional OnRecyclerViewListener along with the holder's stored position.
 */
package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;
import android.graphics.Color;
import com.tencent.qqlivetv.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.kanta.KanTaUtils;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.widget.CircleImageView;
import com.lanvenex.aiagent.base.ui.widget.FocusHighlightHelper;

import java.util.List;

public class KanTaListViewAdapter extends RecyclerView.Adapter<KanTaListViewAdapter.BaseViewHolder> {
    private static final String TAG = "KanTaListViewAdapter";

    private Context mContext;
    private List<LookHimItem> mLookHimItems;
    /**
     * -1 means no row is selected; onBindViewHolder compares each bound position against this
     * value to set the holder's selected flag.
     */
    private int mSelectedPosition = -1;

    /**
     * Built in the constructor and told about every focus change of a row, before the listener and
     * the restyling run.
     */
    private FocusHighlightHelper.DefaultItemFocusHighlight mFocusHighlight;

    /**
     * Internal view-type ids; each one maps to one layout and one holder class in
     * onCreateViewHolder.
     */
    private static final int VIEW_TYPE_TOTAL = 1;
    private static final int VIEW_TYPE_NORMAL_STAR1 = 2;
    private static final int VIEW_TYPE_NORMAL_STAR2 = 3;
    private static final int VIEW_TYPE_NORMAL_STARMORE = 4;

    /**
     * Both listeners are read by the holders: the recycler listener on each click or focus event,
     * but the key listener only once, in the BaseViewHolder constructor.
     */
    private OnRecyclerViewListener mOnRecyclerViewListener;
    private View.OnKeyListener mOnKeyListener;

    /**
     * Stores the given list reference and rebinds every row; a null list gives an item count of
     * zero.
     */
    public void setKanTaList(List<LookHimItem> lookHimItems) {
        mLookHimItems = lookHimItems;
        notifyDataSetChanged();
    }

    /**
     * Rebinds both the new and the previous row so the old one loses its tick and orange colours.
     * For example, moving from 2 to 5 rebinds rows 5 and 2, and only row 5 gets selected set to
     * true in onBindViewHolder.
     */
    public void setSelection(int position) {
        int preSelection = mSelectedPosition;
        mSelectedPosition = position;
        notifyItemChanged(mSelectedPosition);
        notifyItemChanged(preSelection);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * The context is used to resolve layout, id, drawable and dimen resources by name in every
     * holder and in onCreateViewHolder.
     */
    public KanTaListViewAdapter(Context context) {
        mContext = context;
        mFocusHighlight = new FocusHighlightHelper.DefaultItemFocusHighlight(false);
    }

    @Override
    public int getItemCount() {
        return mLookHimItems == null ? 0 : mLookHimItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        int result;
        LookHimItem item = mLookHimItems.get(position);
        if (null == item) {
            TVCommonLog.e(TAG, "getItemViewType:item=null");
            return VIEW_TYPE_NORMAL_STAR1;
        }
        if (item.getAdd_onType() == 1) {
            return VIEW_TYPE_TOTAL;
        }
        List<String> starList = item.getStarsPic();
        int count = starList == null ? 0 : starList.size();
        // Zero pictures share the one-star layout; with an empty or null list the picture view is
        // hidden in onBindViewHolder.
        if (count == 0 || count == 1) {
            result = VIEW_TYPE_NORMAL_STAR1;
        } else if (count == 2) {
            result = VIEW_TYPE_NORMAL_STAR2;
        } else if (count > 2) {
            result = VIEW_TYPE_NORMAL_STARMORE;
        } else {
            result = VIEW_TYPE_NORMAL_STAR1;
        }
        return result;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        switch (viewType) {
            case VIEW_TYPE_TOTAL:
                baseViewHolder =
                        new BaseViewHolder(createMyView(parent, ResHelper.getLayoutResIDByName(mContext, "kanta_total_menu_item")));
                break;
            case VIEW_TYPE_NORMAL_STAR1:
                baseViewHolder =
                        new StarOneViewHolder(createMyView(parent, ResHelper.getLayoutResIDByName(mContext, "kanta_star1_menu_item")));
                break;
            case VIEW_TYPE_NORMAL_STAR2:
                baseViewHolder =
                        new StarTwoViewHolder(createMyView(parent, ResHelper.getLayoutResIDByName(mContext, "kanta_star2_menu_item")));
                break;
            case VIEW_TYPE_NORMAL_STARMORE:
                baseViewHolder =
                        new StarMoreViewHolder(createMyView(parent, ResHelper.getLayoutResIDByName(mContext, "kanta_starmore_menu_item")));
                break;
            default:
                baseViewHolder =
                        new StarOneViewHolder(createMyView(parent, ResHelper.getLayoutResIDByName(mContext, "kanta_star1_menu_item")));
                break;
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Out-of-range positions and null items return before the holder's position and selected
        // flag are updated, so refreshState is not reached for them.
        if (position < 0 || position >= mLookHimItems.size()) return;
        LookHimItem item = mLookHimItems.get(position);
        if (null == item) {
            return;
        }
        // Saved so that the click and focus callbacks can report which row fired.
        viewHolder.position = position;
        if (position == mSelectedPosition) {
            viewHolder.selected = true;
        } else {
            viewHolder.selected = false;
        }
        switch (viewHolder.getItemViewType()) {
            // Total rows carry no item data here; only the selection styling from refreshState is
            // applied.
            case VIEW_TYPE_TOTAL:
                break;
            case VIEW_TYPE_NORMAL_STAR1:
                StarOneViewHolder starOneViewHolder = (StarOneViewHolder) viewHolder;
                starOneViewHolder.titleView.setText(KanTaUtils.generateMenuItemTitle(item.getTitle()));
                starOneViewHolder.timeView.setText(item.getVideoLengthText());
                List<String> oneStarPics = item.getStarsPic();
                // The one-star layout is also used for items with no pictures, so the picture view
                // is hidden when the list is null or empty.
                if (oneStarPics != null && !oneStarPics.isEmpty()) {
                    starOneViewHolder.starPic1.setDefaultImageResId(ResHelper.getDrawableResIDByName(mContext, "kanta_star_default"));
                    starOneViewHolder.starPic1.setErrorImageResId(ResHelper.getDrawableResIDByName(mContext, "kanta_star_default"));
                    starOneViewHolder.starPic1.setImageUrl(oneStarPics.get(0));
                    starOneViewHolder.starPic1.setVisibility(View.VISIBLE);
                } else {
                    starOneViewHolder.starPic1.setVisibility(View.INVISIBLE);
                }
                break;
            case VIEW_TYPE_NORMAL_STAR2:
                StarTwoViewHolder starTwoViewHolder = (StarTwoViewHolder) viewHolder;
                starTwoViewHolder.titleView.setText(KanTaUtils.generateMenuItemTitle(item.getTitle()));
                starTwoViewHolder.timeView.setText(item.getVideoLengthText());
                List<String> twoStarPics = item.getStarsPic();
                // getItemViewType sends only items with exactly two pictures here, so the first
                // and second entries are read.
                if (twoStarPics != null) {
                    starTwoViewHolder.starPic1.setDefaultImageResId(ResHelper.getDrawableResIDByName(mContext, "kanta_star_default"));
                    starTwoViewHolder.starPic1.setErrorImageResId(ResHelper.getDrawableResIDByName(mContext, "kanta_star_default"));
                    starTwoViewHolder.starPic1.setImageUrl(twoStarPics.get(0));
                    starTwoViewHolder.starPic1.setVisibility(View.VISIBLE);
                    if (twoStarPics.size() > 1) {
                        starTwoViewHolder.starPic2.setDefaultImageResId(ResHelper.getDrawableResIDByName(mContext, "kanta_star_default"));
                        starTwoViewHolder.starPic2.setErrorImageResId(ResHelper.getDrawableResIDByName(mContext, "kanta_star_default"));
                        starTwoViewHolder.starPic2.setImageUrl(twoStarPics.get(1));
                        starTwoViewHolder.starPic2.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case VIEW_TYPE_NORMAL_STARMORE:
                StarMoreViewHolder starMoreViewHolder = (StarMoreViewHolder) viewHolder;
                starMoreViewHolder.titleView.setText(KanTaUtils.generateMenuItemTitle(item.getTitle()));
                starMoreViewHolder.timeView.setText(item.getVideoLengthText());
                List<String> moreStarPics = item.getStarsPic();
                // Only the first two pictures are shown; when there is more than one, the
                // starMoreView indicator stands in for the rest.
                if (moreStarPics != null) {
                    starMoreViewHolder.starPic1.setDefaultImageResId(ResHelper.getDrawableResIDByName(mContext, "kanta_star_default"));
                    starMoreViewHolder.starPic1.setErrorImageResId(ResHelper.getDrawableResIDByName(mContext, "kanta_star_default"));
                    starMoreViewHolder.starPic1.setImageUrl(moreStarPics.get(0));
                    starMoreViewHolder.starPic1.setVisibility(View.VISIBLE);
                    if (moreStarPics.size() > 1) {
                        starMoreViewHolder.starPic2.setDefaultImageResId(ResHelper.getDrawableResIDByName(mContext, "kanta_star_default"));
                        starMoreViewHolder.starPic2.setErrorImageResId(ResHelper.getDrawableResIDByName(mContext, "kanta_star_default"));
                        starMoreViewHolder.starPic2.setImageUrl(moreStarPics.get(1));
                        starMoreViewHolder.starPic2.setVisibility(View.VISIBLE);
                        starMoreViewHolder.starMoreView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        // Restyles after the data is set, because recycled holders still carry the colours and
        // tick of the row they showed before.
        viewHolder.refreshState();
    }

    /**
     * Inflates with attachToRoot false, so the layout gets the parent's layout params while the
     * RecyclerView does the attaching.
     */
    private View createMyView(ViewGroup parent, int resId) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(resId, parent, false);
    }

    /**
     * Base holder for every row type: it registers itself as the row's click and focus listener
     * and looks up the views with the resource ids named title and tick.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        public TextView titleView;
        public ImageView tickView;
        public View itemView;
        public boolean selected = false;
        public int position;

        public BaseViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.itemView.setOnClickListener(this);
            this.itemView.setOnFocusChangeListener(this);
            // The key listener is read here, when the holder is created, so setOnKeyListener has
            // to be called before rows are inflated for it to reach them.
            this.itemView.setOnKeyListener(mOnKeyListener);
            titleView = (TextView) this.itemView.findViewById(ResHelper.getIdResIDByName(mContext, "title"));
            tickView = (ImageView) this.itemView.findViewById(ResHelper.getIdResIDByName(mContext, "tick"));
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemClick(v, position);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mFocusHighlight != null) {
                mFocusHighlight.onItemFocused(v, hasFocus);
            }
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemFocus(v, position);
            }
            refreshState();
        }

        public boolean isItemFocused() {
            return itemView.isFocused();
        }

        /**
         * Each branch ends in the most-derived updateViewState of this holder, so subclass styling
         * runs after the base title and tick styling.
         */
        void refreshState() {
            if (this instanceof StarMoreViewHolder) {
                ((StarMoreViewHolder) this).updateViewState();
            } else if (this instanceof StarOneViewHolder) {
                ((StarOneViewHolder) this).updateViewState();
            } else if (this instanceof StarTwoViewHolder) {
                ((StarTwoViewHolder) this).updateViewState();
            } else if (this instanceof BaseViewHolder) {
                updateViewState();
            }
        }

        /**
         * Selected and focused gives a white title, selected and unfocused gives an orange title,
         * and an unselected row hides the tick and uses a white title.
         */
        protected void updateViewState() {
            //选中效果
            if (selected) {
                if (shouldShowTick()) {
                    tickView.setVisibility(View.VISIBLE);
                }
                if (isItemFocused()) {
                    titleView.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    titleView.setTextColor(Color.parseColor("#FF6633"));
                }
            } else {
                //非选中状态不用考虑
                tickView.setVisibility(View.GONE);
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
            }

            //marquee相关
            if (isItemFocused()) {
                // A focused row scrolls its title without end (repeat limit -1), while other rows
                // cut it off with an ellipsis. setSelected(true) is needed because a TextView only
                // runs its marquee when it is selected or focused.
                titleView.setMarqueeRepeatLimit(-1);
                titleView.setSelected(true);
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                titleView.setMarqueeRepeatLimit(-1);
                titleView.setSelected(true);
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        /**
         * No holder in this adapter overrides this, so the tick shows for every selected row.
         */
        protected boolean shouldShowTick() {
            return true;
        }
    }

    /**
     * Adds the duration text view to the base row. The cast assumes the tick's parent is a
     * RelativeLayout.
     */
    class TimeViewHolder extends BaseViewHolder {
        public TextView timeView;

        public TimeViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "time"));
            if (tickView != null) {
                // Negates the pixel size of dimen_16 (e.g. 24 px becomes a right margin of -24),
                // which moves the tick past the right edge of its parent.
                int margin = -1 * mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "dimen_16"));
                ((RelativeLayout.LayoutParams) tickView.getLayoutParams()).rightMargin = margin;
            }
        }

        @Override
        protected void updateViewState() {
            super.updateViewState();
            if (selected) {
                if (isItemFocused()) {
                    timeView.setTextColor(Color.parseColor("#99FFFFFF"));
                } else {
                    timeView.setTextColor(Color.parseColor("#FF6633"));
                }
            } else {
                //非选中状态不用考虑
                timeView.setTextColor(Color.parseColor("#99FFFFFF"));
            }
        }
    }

    /**
     * Adds one circular star picture whose border colour follows the title's selected and focused
     * scheme.
     */
    class StarOneViewHolder extends TimeViewHolder {
        private CircleImageView starPic1;

        public StarOneViewHolder(View itemView) {
            super(itemView);
            starPic1 = (CircleImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "starPic1"));
        }

        @Override
        protected void updateViewState() {
            super.updateViewState();
            if (selected) {
                //∷ 当前项是选中的， 有两种状态
                //1.hasFocus 2.!hasFocus
                if (isItemFocused()) {
                    starPic1.setBorderColor(Color.parseColor("#FFFFFF"));
                } else {
                    starPic1.setBorderColor(Color.parseColor("#FF6633"));
                }
            } else {
                //非选中状态不用考虑
                starPic1.setBorderColor(Color.parseColor("#FFFFFF"));
            }
        }

    }

    /**
     * Adds two circular star pictures; both borders change together with the title colour.
     */
    class StarTwoViewHolder extends TimeViewHolder {
        private CircleImageView starPic1;
        private CircleImageView starPic2;

        public StarTwoViewHolder(View itemView) {
            super(itemView);
            starPic1 = (CircleImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "starPic1"));
            starPic2 = (CircleImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "starPic2"));
        }

        @Override
        protected void updateViewState() {
            super.updateViewState();
            if (selected) {
                //∷ 当前项是选中的， 有两种状态
                //1.hasFocus 2.!hasFocus
                if (isItemFocused()) {
                    starPic1.setBorderColor(Color.parseColor("#FFFFFF"));
                    starPic2.setBorderColor(Color.parseColor("#FFFFFF"));
                } else {
                    starPic1.setBorderColor(Color.parseColor("#FF6633"));
                    starPic2.setBorderColor(Color.parseColor("#FF6633"));
                }
            } else {
                //非选中状态不用考虑
                starPic1.setBorderColor(Color.parseColor("#FFFFFF"));
                starPic2.setBorderColor(Color.parseColor("#FFFFFF"));
            }
        }

    }

    /**
     * Adds two star pictures plus a more indicator, whose drawable changes with selection and
     * focus state.
     */
    class StarMoreViewHolder extends TimeViewHolder {
        private CircleImageView starPic1;
        private CircleImageView starPic2;
        private ImageView starMoreView;

        public StarMoreViewHolder(View itemView) {
            super(itemView);
            starPic1 = (CircleImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "starPic1"));
            starPic2 = (CircleImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "starPic2"));
            starMoreView = (ImageView) itemView.findViewById(ResHelper.getIdResIDByName(mContext, "starmore"));
        }

        @Override
        protected void updateViewState() {
            super.updateViewState();
            if (selected) {
                //∷ 当前项是选中的， 有两种状态
                //1.hasFocus 2.!hasFocus
                if (isItemFocused()) {
                    starPic1.setBorderColor(Color.parseColor("#FFFFFF"));
                    starPic2.setBorderColor(Color.parseColor("#FFFFFF"));
                    starMoreView.setImageResource(ResHelper.getDrawableResIDByName(mContext, "kanta_star_more"));
                } else {
                    starPic1.setBorderColor(Color.parseColor("#FF6633"));
                    starPic2.setBorderColor(Color.parseColor("#FF6633"));
                    starMoreView.setImageResource(ResHelper.getDrawableResIDByName(mContext, "kanta_star_more_selected"));
                }
            } else {
                //非选中状态不用考虑
                starPic1.setBorderColor(Color.parseColor("#FFFFFF"));
                starPic2.setBorderColor(Color.parseColor("#FFFFFF"));
                starMoreView.setImageResource(ResHelper.getDrawableResIDByName(mContext, "kanta_star_more"));
            }
        }

    }


    /**
     * Callbacks get the row view and the position stored by the last onBindViewHolder, not a
     * position looked up when the event fires.
     */
    public interface OnRecyclerViewListener {
        void onItemFocus(View v, int position);

        void onItemClick(View v, int position);
    }

    /**
     * May be null; the holders check for null before each callback.
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        mOnRecyclerViewListener = onRecyclerViewListener;
    }

    /**
     * Affects only holders created after this call, since each holder reads the key listener in
     * its constructor.
     */
    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
    }
}
