/*
 * Feeds a list of look-him items into a recycler list of HiveView cells, each drawn by a
 * KantaMenuItemComponent whose layout is fixed by a view type worked out from the item.
 * getItemViewType picks the type, onCreateViewHolder builds a holder whose component is made for
 * that type, and bindItemToHolder fills it with title, subtitle and up to two Glide-loaded icons,
 * then attaches report parameters. Selection lives in selectedPosition and is copied into each
 * holder's selected flag on bind, so changing it means rebinding the affected rows. Clicks and
 * focus changes go out through OnRecyclerViewListener with the position the holder last bound.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.model.kanta.KanTaModeUtils;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTabManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.KantaMenuItemComponent;

import java.util.List;
import java.util.Map;

public class KanTaListViewAdapter extends RecyclerView.Adapter{

    /**
     * Holds the caller's list by reference; after changing its contents, setItems must be called
     * again so the rows are rebound.
     */
    private List<LookHimItem> items;
    /**
     * -1 means no row is selected yet; every bind compares the holder's position against this
     * value.
     */
    private int selectedPosition = -1;

    private Context context;
    private PlayerVideoInfo videoInfo;
    private View.OnKeyListener keyListener;

    /**
     * One animation object shared by all holders, which pass it every focus gain and loss of their
     * cell.
     */
    private FocusScaleAnimation focusManager;
    private OnRecyclerViewListener itemClickListener;

    public KanTaListViewAdapter(Context context, PlayerVideoInfo videoInfo) {
        this.context = context;
        this.videoInfo = videoInfo;
        focusManager = new FocusScaleAnimation(false);
    }

    /**
     * Replaces the whole list and rebinds every row; a null list shows zero rows because
     * getItemCount treats null as empty.
     */
    public void setItems(List<LookHimItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Rebinds both the new and the previous row so the old one drops its selected look. Example:
     * moving the selection from 2 to 4 rebinds rows 4 and 2.
     */
    public void setSelectedPosition(int selectedPosition) {
        int preSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        notifyItemChanged(selectedPosition);
        notifyItemChanged(preSelectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        int itemViewType = 2;
        // A null entry still needs a type, so it gets 2; bindItemToHolder later skips binding it.
        if (item == null) {
            TVCommonLog.e("KanTaListViewAdapter", "getItemViewType:item=null");
            return itemViewType;
        }

        LookHimItem kanTaItem = (LookHimItem) item;
        List<String> iconList = kanTaItem.getStarsPic();

        int iconCount = iconList == null?0:iconList.size();

        // Precedence runs in this order: a full-version entry (add_onType 1) is type 1 whatever
        // its pictures, otherwise pathType 3 gives 5, otherwise the star-picture count decides,
        // with 0 or 1 giving 2, exactly 2 giving 3 and 3 or more giving 4. Example: add_onType 0,
        // pathType 0 and three pictures give 4.
        if(kanTaItem.getAdd_onType() == 1) {
            itemViewType = 1;
        } else if(kanTaItem.getPathType() == 3) {
            itemViewType = 5;
        } else if(iconCount == 0 || iconCount == 1) {
            itemViewType = 2;
        } else if(iconCount == 2) {
            itemViewType = 3;
        } else {
            itemViewType = 4;
        }

        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemToHolder((ViewHolder) holder, position);
    }

    /**
     * The root view is taken from the HiveView pool in ModelRecycleUtils instead of being
     * inflated, and the holder wires a component built for this view type onto it.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        HiveView rootView = ModelRecycleUtils.obtainHiveView();
        return new ViewHolder(rootView, viewType);
    }

    public void bindItemToHolder(ViewHolder viewHolder, int position) {
        // Out-of-range positions and null entries return without touching the holder, so it keeps
        // whatever it showed before.
        if(position < 0 || position >= items.size()) {
            return;
        }

        LookHimItem item = items.get(position);
        if(item == null) {
            return;
        }

        // Click and focus callbacks report this stored value, so it has to be refreshed on every
        // bind.
        viewHolder.position = position;
        if (position == selectedPosition) {
            viewHolder.selected = true;
        } else {
            viewHolder.selected = false;
        }

        // bindData assigns title before the report map below reads it, so this order must stay;
        // updateFocusState then pushes the selected flag into the component.
        viewHolder.bindData(item);
        viewHolder.updateFocusState();
        ReportHelper.setElementId(viewHolder.itemView, "tab");
        Map<String, Object> param = MenuTabManager.createTabReportMapWithIndex("KANTA", "" + viewHolder.title, position, videoInfo);
        param.put("eid", "tab");
        ReportHelper.setElementParams(viewHolder.itemView, param);
    }

    /**
     * Each holder owns one component built for the view type it was created with. RecyclerView
     * reuses a holder only for rows of that same type, so the switch in bindData matches the
     * component's layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        private KantaMenuItemComponent component;
        public int position;
        public boolean selected = false;
        private String title;

        /**
         * The adapter's key listener is read here, when the holder is created, so setOnKeyListener
         * must be called before any holder exists; holders made earlier keep the value they saw.
         */
        public ViewHolder(final HiveView itemView, int itemType) {
            super(itemView);
            initComponent(itemType);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(keyListener);
            itemView.setFocusable(true);
            itemView.setFocusableInTouchMode(true);
            itemView.bind(component, null);
        }

        private void initComponent(int itemType) {
            component = new KantaMenuItemComponent(itemType);
        }

        public void bindData(LookHimItem item) {
            List<String> iconList = item.getStarsPic();
            // Type 5 uses the item's own icon URLs with hot_clip drawables as placeholder and
            // error image. Types 2 to 4 load from the star-picture list with the default star
            // drawable in both roles.
            switch (getItemViewType()) {
                case 5: {
                    // Only type 5 passes true to getTitle; every other type passes false.
                    title = KanTaModeUtils.getTitle(item.getTitle(), true);
                    component.setTitle(title);
                    component.setSubtitle(item.getSubtitle());

                    // The normal icon goes into the primary slot and the selected-state icon into
                    // the secondary slot, and each falls back to its own local drawable while
                    // loading or if the load fails.
                    RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(itemView.getContext()).load(item.getIconUrl())
                            .placeholder(R.drawable.hot_clip).error(R.drawable.hot_clip);
                    GlideServiceHelper.getGlideService().into(itemView, requestBuilder, component.getIconView(), component::setIcon);

                    RequestBuilder<Drawable> requestBuilderPlus = GlideServiceHelper.getGlideService().with(itemView.getContext()).load(item.getSelectedIconUrl())
                            .placeholder(DrawableGetter.getDrawable(R.drawable.hot_clip_select))
                            .error(DrawableGetter.getDrawable(R.drawable.hot_clip_select));
                    GlideServiceHelper.getGlideService().into(itemView, requestBuilderPlus, component.getSecondaryIconView(), component::setSecondaryIcon);

                    break;
                }
                case 2: {
                    title = KanTaModeUtils.getTitle(item.getTitle(), false);
                    component.setTitle(title);
                    component.setSubtitle(item.getSubtitle());

                    if(iconList != null && !iconList.isEmpty()) {
                        // View type 2 can come from an empty icon list, so an empty list is
                        // skipped as well as a null one.
                        RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(itemView.getContext()).load(iconList.get(0))
                                .placeholder(DrawableGetter.getDrawable(R.drawable.kanta_star_default))
                                .error(DrawableGetter.getDrawable(R.drawable.kanta_star_default));
                        GlideServiceHelper.getGlideService().into(itemView, requestBuilder, component.getIconView(), component::setIcon);
                    }
                    break;
                }
                case 3: {
                    title = KanTaModeUtils.getTitle(item.getTitle(), false);
                    component.setTitle(title);
                    component.setSubtitle(item.getSubtitle());

                    // Type 3 comes from exactly two pictures, so both slots get filled; the size
                    // check still guards index 1.
                    if(iconList != null) {
                        RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(itemView.getContext()).load(iconList.get(0))
                                .placeholder(DrawableGetter.getDrawable(R.drawable.kanta_star_default))
                                .error(DrawableGetter.getDrawable(R.drawable.kanta_star_default));
                        GlideServiceHelper.getGlideService().into(itemView, requestBuilder, component.getIconView(), component::setIcon);
                        if(iconList.size() > 1) {
                            RequestBuilder<Drawable> requestBuilderPlus = GlideServiceHelper.getGlideService().with(itemView.getContext()).load(iconList.get(1))
                                    .placeholder(DrawableGetter.getDrawable(R.drawable.kanta_star_default))
                                    .error(DrawableGetter.getDrawable(R.drawable.kanta_star_default));
                            GlideServiceHelper.getGlideService().into(itemView, requestBuilderPlus, component.getSecondaryIconView(), component::setSecondaryIcon);
                        }
                    }
                    break;
                }
                case 4: {
                    title = KanTaModeUtils.getTitle(item.getTitle(), false);
                    component.setTitle(title);
                    component.setSubtitle(item.getSubtitle());

                    if(iconList != null) {
                        RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(itemView.getContext()).load(iconList.get(0))
                                .placeholder(DrawableGetter.getDrawable(R.drawable.kanta_star_default))
                                .error(DrawableGetter.getDrawable(R.drawable.kanta_star_default));
                        GlideServiceHelper.getGlideService().into(itemView, requestBuilder, component.getIconView(), component::setIcon);

                        // With three or more pictures only the first two are loaded, and the
                        // component's extra icon is then switched on.
                        if(iconList.size() > 1) {
                            RequestBuilder<Drawable> requestBuilderPlus = GlideServiceHelper.getGlideService().with(itemView.getContext()).load(iconList.get(1))
                                    .placeholder(DrawableGetter.getDrawable(R.drawable.kanta_star_default))
                                    .error(DrawableGetter.getDrawable(R.drawable.kanta_star_default));
                            GlideServiceHelper.getGlideService().into(itemView, requestBuilderPlus, component.getSecondaryIconView(), component::setSecondaryIcon);
                            component.showExtraIcon();
                        }
                        break;
                    }

                    break;
                }
                // The full-version entry shows only this fixed label, with no subtitle and no
                // icons.
                case 1:
                    title = "观看完整版";
                    component.setTitle(title);
                    break;
            }
            // Every type ends up with the same 408 by 230 size, passed through AutoSizeUtils.
            AutoSizeUtils.setViewSize(itemView, 408, 230);
        }

        @Override
        public void onClick(View view) {
            EventCollector.getInstance().onViewClicked(view);
            if (itemClickListener != null)
                itemClickListener.onItemClick(view, position);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            if (focusManager != null) {
                focusManager.onItemFocused(view, hasFocus);
            }

            if (itemClickListener != null)
                itemClickListener.onItemFocus(view, position);

            updateFocusState();
        }

        protected void updateFocusState() {
            component.updateSelectedState(this.selected);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Receivers get the view and the position the holder last bound, not a live adapter position.
     */
    public interface OnRecyclerViewListener {

        void onItemClick(View view, int position);

        void onItemFocus(View view, int position);
    }

}
