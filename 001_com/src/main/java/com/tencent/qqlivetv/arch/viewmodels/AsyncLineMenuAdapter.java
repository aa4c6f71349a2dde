/*
 * Turns a list of ItemInfo menu entries into RecyclerView rows: title buttons, text-menu rows
 * using one of two components, sub-menu rows, compact sub-menu rows, non-focusable divider bars
 * and an optional footer row at the end. getItemViewType picks a type for each position, and
 * onCreateViewHolder builds the matching holder. onBindViewHolder then decodes the item's view
 * data, applies the title and text size, attaches report data and pushes the focused and selected
 * state. Two trackers, created on first use, share the holder tracker registered in the
 * constructor: one follows the single focused position, the other a selected flag for the whole
 * list. Text-menu holders are voice targets while bound and are unregistered on recycle.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleWithBgViewInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.widget.ItemViewHolder;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPNewTextMenuComponent;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPTextMenuComponent;
import com.tencent.qqlivetv.arch.component.HomeSubMenuItemComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.DefaultAdapter;

import app.adapter.IdListAdapter;
import app.adapter.SelectableStateTracker;
import app.adapter.SingleSelectionTracker;
import app.adapter.ViewHolderListenerBinder;
import app.adapter.ViewHolderTracker;

import app.item.CardLayout;
import app.item.DetailReportSink;

import app.databinding.ButtonLayoutBinding;

import app.section.ViewDataDecoder;

import app.ui.ActionTextHelper;
import app.ui.BindingView;
import app.ui.VoiceControl2;

import app.ui.text.ColorDrawableView;

import androidx.databinding.DataBindingUtil;

import dorrovia.BindingInflater;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row types are 0 title button, 1 footer, 2 divider, 3 text menu, 4 sub menu and 5 compact sub
 * menu. Item ids come from getItemId5.
 */
public class AsyncLineMenuAdapter extends IdListAdapter<ItemInfo, ItemViewHolder> {
    /**
     * Receives bound title holders and text-menu holders. When it is null, title holders get no
     * state callbacks and the trackers skip text-menu holders, though onBindViewHolder still sets
     * text-menu state directly.
     */
    public ViewModelCallback listener;
    private DefaultAdapter.ViewHolderCallback viewHolderCallback;
    /**
     * Created on the first getSelectionHelper call. It holds one flag for the whole list, which is
     * passed to every holder as its selected state.
     */
    protected SelectableStateTracker<ItemViewHolder> selectionHelper = null;
    /**
     * Created on the first getFocusHelper call. It tracks the one focused adapter position, which
     * each holder's position is compared with to get its focused state.
     */
    protected SingleSelectionTracker<ItemViewHolder> focusHelper = null;
    /**
     * Holder tracker shared by both trackers and registered as a delegate in the constructor.
     */
    private final ViewHolderTracker<ItemViewHolder> items2;
    /**
     * Passed to each holder's bindData. Holders differ in whether it ranks above or below
     * textSize; see their size rules.
     */
    private boolean bigFont = false;
    /**
     * True exactly while a decorator is set. It adds one row after the data items.
     */
    private boolean hasFooter = false;
    /**
     * Title size in pixels from the constructor. Zero or below means the holder's default is used,
     * since every holder tests fontSizePx > 0.
     */
    private int textSize = -1;
    /**
     * When true, every non-divider item becomes a sub-menu row (type 4), unless the compact layout
     * applies.
     */
    private boolean fixedLayout = false;

    /**
     * Fills the footer row's inflated ViewGroup on each bind. Setting it is what turns the footer
     * on.
     */
    private ViewGroupCallback decorator;

    /**
     * A value of 1 or 2 makes isFooterLayout true, which sends items to the text-menu row type. A
     * value of 2 also makes new text-menu holders use CPNewTextMenuComponent. resolveViewType sets
     * it to 2 when it meets a sub-menu item.
     */
    private int layoutMode;

    /**
     * Hook for filling the footer row's ViewGroup.
     */
    public interface ViewGroupCallback {
        void decorate(ViewGroup viewGroup);
    }

    /**
     * Defaults to layoutType 0 and textSize -1. Items therefore become title buttons unless their
     * view type says otherwise, and holders use their default sizes.
     */
    public AsyncLineMenuAdapter(DefaultAdapter.ViewHolderCallback viewHolderCallback, ViewModelCallback viewModelCallback) {
        this(viewHolderCallback, viewModelCallback, 0, -1);
    }

    public AsyncLineMenuAdapter(DefaultAdapter.ViewHolderCallback viewHolderCallback, ViewModelCallback viewModelCallback, int layoutType, int textSize) {
        this.listener = viewModelCallback;
        this.viewHolderCallback = viewHolderCallback;
        this.items2 = new ViewHolderTracker<>();
        this.textSize = textSize;
        this.layoutMode = layoutType;
        // Registers the holder tracker that both trackers are later built on, then a binder built
        // with viewHolderCallback.
        addDelegate(this.items2);
        addDelegate(new ViewHolderListenerBinder<>(this.viewHolderCallback));
    }

    // 5: simple sub menu, 4: sub menu, 3: text menu, 0: title button
    private int resolveViewType(ItemInfo item) {
        // Checked first, so a subclass returning true gets type 5 for every non-divider item,
        // whatever the fixed layout or the item's view type.
        if (useCompactLayout()) {
            return 5;
        }
        // Example: with fixedLayout false, an item with viewType 113 and subViewType 17 maps to 4.
        // With subViewType 18 it falls through to the next test.
        if (isFixedLayout() || isTitleBarView(item)) {
            return 4;
        }
        if (isFooterLayout() || isSubMenuView(item)) {
            // The first sub-menu item switches layoutMode to 2 for the whole adapter. Its own
            // holder and every text-menu holder created later use CPNewTextMenuComponent, and
            // isFooterLayout becomes true for all following items. Holders created earlier keep
            // the component they were built with.
            if (isSubMenuView(item)) {
                layoutMode = 2;
            }
            return 3;
        }
        // Reached by items with no matching view type while layoutMode is neither 1 nor 2. Null
        // items land here too.
        return 0;
    }

    /**
     * Null-safe. True only when the item's extras carry key_is_divider set to true, as
     * createDivider produces.
     */
    public static boolean isDivider(ItemInfo item) {
        return (item != null && TvVideoUtils.getBoolExtra(item, "key_is_divider", false));
    }

    /**
     * Null-safe check on the item's view type pair. It differs from isTitleBarView only in
     * subViewType.
     */
    private boolean isSubMenuView(ItemInfo item) {
        return item != null && item.view != null && item.view.viewType == 113
                && item.view.subViewType == 18;
    }

    private boolean isTitleBarView(ItemInfo item) {
        return item != null && item.view != null && item.view.viewType == 113
                && item.view.subViewType == 17;
    }

    /**
     * Builds an otherwise empty ItemInfo whose only content is the divider flag. getItemViewType
     * maps it to row type 2, a non-focusable bar.
     */
    public static ItemInfo createDivider() {
        ItemInfo item = new ItemInfo();
        item.extraData = new HashMap<>();
        TvVideoUtils.setBoolValue(item.extraData, "key_is_divider", true);
        return item;
    }

    /**
     * Holder for the footer row (type 1), not for divider items. Its view comes from
     * line_menu_footer and is filled by the decorator.
     */
    private static class DividerViewHolder extends ItemViewHolder {
        public DividerViewHolder(ViewGroup itemView) {
            super(itemView);
        }
    }

    /**
     * Title button row (type 0), inflated from button_layout. Its focused and selected appearance
     * is left to the listener through onDataLoaded.
     */
    static class TitleViewHolder extends BindingView<ButtonLayoutBinding> {
        private String focusBgPic;

        public TitleViewHolder(ButtonLayoutBinding binding) {
            super(binding);
        }

        /**
         * dispatchView is called only while mData is still null, so an item already decoded is not
         * decoded again on rebind. Size rule: big font wins with 18, then a positive fontSizePx,
         * else 16. For example, fontSizePx 20 without big font gives 20.
         */
        public void bindData(ItemInfo item, boolean isBigFont, int fontSizePx) {
            // Reset on each bind so a recycled holder does not keep the previous item's focus
            // background.
            this.focusBgPic = null;
            if (item.view.mData == null) {
                ViewDataDecoder.dispatchView(item.view, item.view.viewType, item.view.viewData);
            }
            if (item.view.mData instanceof TitleViewInfo) {
                TitleViewInfo info = (TitleViewInfo) item.view.mData;
                if (!TextUtils.isEmpty(info.focusBgPic)) {
                    this.focusBgPic = info.focusBgPic;
                }
                this.binding.ninePatchButton.setText(info.title);
            } else if (item.view.mData instanceof TitleWithBgViewInfo) {
                this.binding.ninePatchButton.setText(((TitleWithBgViewInfo) item.view.mData).title);
            } else {
                TVCommonLog.i("AsyncLineMenuAdapter", "view is not match! viewType=" + item.view.viewType);
                this.binding.ninePatchButton.setText("");
            }
            if (isBigFont) {
                this.binding.ninePatchButton.setTextSize(18.0f);
            } else if (fontSizePx > 0) {
                this.binding.ninePatchButton.setTextSize(fontSizePx);
            } else {
                this.binding.ninePatchButton.setTextSize(16.0f);
            }
        }

        /**
         * Non-null only when the last bound item was a TitleViewInfo with a non-empty focusBgPic.
         */
        public String getFocusBgPic() {
            return this.focusBgPic;
        }
    }

    /**
     * Text-menu row (type 3). It wraps exactly one of two components, chosen once at construction,
     * and answers voice queries for its item.
     */
    static class TextMenuViewHolder extends ItemViewHolder implements VoiceControl2.VoiceTarget {
        private String focusBgPic;
        private final CPTextMenuComponent menuComponent;
        private final CPNewTextMenuComponent newMenuComponent;

        private ItemInfo itemInfo;
        private String title;

        /**
         * layoutType 2 selects CPNewTextMenuComponent and any other value selects
         * CPTextMenuComponent. The other field stays null, which is why every method checks both.
         */
        public TextMenuViewHolder(HiveView itemView, int layoutType) {
            super(itemView);
            if (layoutType == 2) {
                this.newMenuComponent = new CPNewTextMenuComponent();
                this.menuComponent = null;
                itemView.bind(this.newMenuComponent, null);
            } else {
                this.newMenuComponent = null;
                this.menuComponent = new CPTextMenuComponent();
                itemView.bind(this.menuComponent, null);
            }
        }

        /**
         * Keeps the title for voice lookups, then forwards it to whichever component exists.
         */
        private void setMenuTitle(String title, int textSize) {
            this.title = title;
            if (this.newMenuComponent != null) {
                this.newMenuComponent.setText(title, textSize);
            }
            if (this.menuComponent != null) {
                this.menuComponent.setTitle(title, textSize);
            }
        }

        /**
         * Button style or size is reapplied on every bind. Unlike the title holder, a positive
         * fontSizePx beats big font: fontSizePx 30 with big font gives 30, while fontSizePx -1
         * gives 36 with big font or 32 without. Data that matches neither info type binds an empty
         * title.
         */
        public void bindData(ItemInfo item, boolean isBigFont, int fontSizePx) {
            this.itemInfo = item;
            if (this.newMenuComponent != null) {
                this.newMenuComponent.setButtonStyle(DesignUIUtils.BUTTON.BUTTON_64);
                this.newMenuComponent.setBold(true);
            }
            if (this.menuComponent != null) {
                this.menuComponent.setButtonSize(DesignUIUtils.BUTTON.BUTTON_72);
            }
            this.focusBgPic = null;
            if (item.view != null && item.view.mData == null) {
                ViewDataDecoder.dispatchView(item.view, item.view.viewType, item.view.viewData);
            }
            if (item.view.mData instanceof TitleViewInfo) {
                TitleViewInfo info = (TitleViewInfo) item.view.mData;
                if (!TextUtils.isEmpty(info.focusBgPic)) {
                    this.focusBgPic = info.focusBgPic;
                }
                setMenuTitle(info.title, resolveTextSize(isBigFont, fontSizePx));
            } else if (item.view.mData instanceof TitleWithBgViewInfo) {
                TitleWithBgViewInfo info2 = (TitleWithBgViewInfo) item.view.mData;
                setMenuTitle(info2.title, resolveTextSize(isBigFont, fontSizePx));
            } else {
                TVCommonLog.i("AsyncLineMenuAdapter", "view is not match! viewType=" + item.view.viewType);
                setMenuTitle("", resolveTextSize(isBigFont, fontSizePx));
            }
        }

        /**
         * The new component takes the drawable as its background, the older one as its focus
         * drawable.
         */
        public void setMenuBackground(Drawable background) {
            if (this.newMenuComponent != null) {
                this.newMenuComponent.setBackgroundDrawable(background);
            }
            if (this.menuComponent != null) {
                this.menuComponent.setFocusDrawable(background);
            }
        }

        /**
         * focused drives the view's own selected flag, while selected sets state_selected on the
         * component. Both trackers and onBindViewHolder call this with the focus comparison and
         * the list-wide flag.
         */
        public void setSelectedState(boolean focused, boolean selected) {
            itemView.setSelected(focused);
            if (this.newMenuComponent != null) {
                this.newMenuComponent.setState(android.R.attr.state_selected, selected);
            }
            if (this.menuComponent != null) {
                this.menuComponent.setState(android.R.attr.state_selected, selected);
            }
        }

        @Override
        public boolean isQuerySelf() {
            return false;
        }

        @Override
        public String getTitle2() {
            Map<String, Value> voiceTitleKey;
            if (this.itemInfo == null || (voiceTitleKey = this.itemInfo.extraData) == null) {
                return this.title;
            }
            String voiceTitle = TvVideoUtils.getStringValue(voiceTitleKey, "voiceTitle", "");
            return !TextUtils.isEmpty(voiceTitle) ? voiceTitle : this.title;
        }

        @Override
        public String getVoiceKey() {
            if (this.itemInfo != null && this.itemInfo.extraData != null) {
                String voiceKey = TvVideoUtils.getStringValue(this.itemInfo.extraData, "voiceKey", "");
                if (TextUtils.isEmpty(voiceKey)) {
                    voiceKey = TvVideoUtils.getStringValue(this.itemInfo.extraData, "voiceTitle", "");
                }
                if (!TextUtils.isEmpty(voiceKey)) {
                    return voiceKey;
                }
            }
            return this.title;
        }

        @Override
        public String queryText(String key) {
            if (this.itemView != null) {
                this.itemView.requestFocus();
                return "";
            }
            return null;
        }

        @Override
        public String onExecute(String target, String argument) {
            return ActionTextHelper.resolveText(this, target, argument);
        }

        @Override
        public int getId() {
            if (this.itemInfo != null && this.itemInfo.action != null) {
                return this.itemInfo.action.actionId;
            }
            return 0;
        }

        /**
         * Shared by all three title branches of bindData so they size text the same way.
         */
        private int resolveTextSize(boolean isBigFont, int fontSizePx) {
            if (fontSizePx > 0) {
                return fontSizePx;
            }
            if (isBigFont) {
                return 36;
            }
            return 32;
        }
    }

    /**
     * Sub-menu row (type 4) backed by HomeSubMenuItemComponent. It also tags its view with a
     * report element id built from the title.
     */
    static class SubMenuViewHolder extends ItemViewHolder {
        private String focusBgPic;

        private final HomeSubMenuItemComponent subMenuComponent = new HomeSubMenuItemComponent();

        public SubMenuViewHolder(HiveView itemView) {
            super(itemView);
            itemView.bind(this.subMenuComponent, null);
        }

        /**
         * The value goes to the component's setItemHeight; bindData always passes 56.
         */
        private void setMenuWidth(int widthPx) {
            this.subMenuComponent.setItemHeight(widthPx);
        }

        private void setMenuText(CharSequence text) {
            this.subMenuComponent.setTitleText(text);
        }

        private void setMenuTextSize(int textSizePx) {
            this.subMenuComponent.setTitleSize(textSizePx);
        }

        /**
         * A TitleViewInfo with titleViewType 17 forces fontSizePx to 28, but big font is checked
         * first and still gives 36. Otherwise a positive fontSizePx is used, else 32. Unmatched
         * data leaves the title empty and is logged.
         */
        public void bindData(ItemInfo item, boolean isBigFont, int fontSizePx) {
            this.focusBgPic = null;
            if (item.view != null && item.view.mData == null) {
                ViewDataDecoder.dispatchView(item.view, item.view.viewType, item.view.viewData);
            }
            String menuText = "";
            if (item.view.mData instanceof TitleViewInfo) {
                TitleViewInfo info = (TitleViewInfo) item.view.mData;
                if (!TextUtils.isEmpty(info.focusBgPic)) {
                    this.focusBgPic = info.focusBgPic;
                }
                menuText = info.title;
                if (info.titleViewType == 17) {
                    fontSizePx = 28;
                }
            } else if (item.view.mData instanceof TitleWithBgViewInfo) {
                TitleWithBgViewInfo info2 = (TitleWithBgViewInfo) item.view.mData;
                menuText = info2.title;
            } else {
                TVCommonLog.i("AsyncLineMenuAdapter", "view is not match! viewType=" + item.view.viewType);
            }

            setMenuWidth(56);
            setMenuText(menuText);
            if (isBigFont) {
                setMenuTextSize(36);
            } else if (fontSizePx > 0) {
                setMenuTextSize(fontSizePx);
            } else {
                setMenuTextSize(32);
            }
            // onBindViewHolder calls reportExposure right after this, which may replace this id
            // with the item's own eid.
            DatongReportHelper.setElementId(itemView, buildReportId(menuText));
        }

        /**
         * Example: class SubMenuViewHolder, hash 12345 and title "Home" give
         * SubMenuViewHolder_12345_Home. A subclass would contribute its own simple name.
         */
        protected String buildReportId(String text) {
            return ((getClass().getSimpleName() + "_") + hashCode()) + "_" + text;
        }

        public void setSelectedState(boolean focused, boolean selected) {
            itemView.setSelected(focused);
            this.subMenuComponent.setState(android.R.attr.state_selected, selected);
        }
    }

    /**
     * Compact sub-menu row (type 5) with fixed metrics: height 70, title size 28 and padding
     * offset 24. It ignores the adapter's font settings.
     */
    static class SimpleSubMenuViewHolder extends ItemViewHolder {

        private final HomeSubMenuItemComponent subMenuComponent = new HomeSubMenuItemComponent();

        public SimpleSubMenuViewHolder(HiveView itemView) {
            super(itemView);
            itemView.bind(this.subMenuComponent, null);
        }

        public void bindData(ItemInfo item) {
            if (item.view != null && item.view.mData == null) {
                ViewDataDecoder.dispatchView(item.view, item.view.viewType, item.view.viewData);
            }
            String menuText = "";
            // Only TitleViewInfo yields text here. TitleWithBgViewInfo and missing views bind an
            // empty title without logging.
            if (item.view != null && (item.view.mData instanceof TitleViewInfo)) {
                menuText = ((TitleViewInfo) item.view.mData).title;
            }
            subMenuComponent.setItemHeight(70);
            subMenuComponent.setTitleSize(28);
            subMenuComponent.setPaddingOffset(24);
            subMenuComponent.setTitleText(menuText);
            DatongReportHelper.setElementId(itemView, buildReportId(menuText));
        }

        /**
         * Same format as the sub-menu holder's id: simple class name, hash code and title joined
         * by underscores.
         */
        protected String buildReportId(String text) {
            return ((getClass().getSimpleName() + "_") + hashCode() + "_" + text);
        }

        public void setSelectedState(boolean focused, boolean selected) {
            itemView.setSelected(focused);
            subMenuComponent.setState(android.R.attr.state_selected, selected);
        }
    }

    /**
     * Divider row (type 2): a non-focusable HiveView whose content is a single bar in the
     * menu_divider color, laid out by a CardLayout.
     */
    static class ComponentViewHolder extends ItemViewHolder {
        DetailReportSink container;

        public ComponentViewHolder(HiveView itemView) {
            super(itemView);
            container = new DetailReportSink();
            container.initView(itemView);
        }

        /**
         * A new layout config is built on every bind. The card is marked non-focusable and pushed
         * down by 4 design pixels, converted to device pixels.
         */
        private CardLayout createLayoutConfig() {
            CardLayout cardLayout = new CardLayout(4, 36, Collections.singletonList(CanvasNode.create((context, node) -> createBackgroundNode(context, node))));
            cardLayout.setMarginTop(AutoDesignUtils.designpx2px(4f));
            cardLayout.setFocusable(false);
            return cardLayout;
        }

        private static ColorDrawableView createBackgroundNode(Context context, ViewNode viewNode) {
            ColorDrawableView view = ColorDrawableView.obtain();
            view.setColor(DrawableGetter.getColor(R.color.menu_divider));
            view.setBounds(1, 4, 3, 40);
            return view;
        }

        public void bindLayout() {
            container.setData(createLayoutConfig());
        }
    }

    /**
     * Clears report data first so a recycled view does not carry the previous item's data. New
     * data is attached only when reportData is non-empty and holds a non-empty eid; otherwise the
     * view stays cleared.
     */
    private void reportExposure(android.view.View view, DTReportInfo dtReportInfo) {
        DatongReportHelper.clearReportData(view);
        if (dtReportInfo != null && dtReportInfo.reportData != null && !dtReportInfo.reportData.isEmpty()) {
            String eid = dtReportInfo.reportData.get("eid");
            if (!DatongReportHelper.isEmpty(eid)) {
                DatongReportHelper.setElementId(view, eid);
                DatongReportHelper.setReportData(view, dtReportInfo.reportData);
            }
        }
    }

    /**
     * The change callback updates the changed holder: focused is its position compared with the
     * focus tracker, and selected is the list-wide flag. Title holders go to the listener,
     * text-menu holders are updated only when a listener exists, and sub-menu holders always are.
     * Calling this may also create the focus tracker.
     */
    public SelectableStateTracker<ItemViewHolder> getSelectionHelper() {
        if (this.selectionHelper == null) {
            this.selectionHelper = new SelectableStateTracker<ItemViewHolder>(this.items2) {
                @Override
                protected void onSelectionChanged(ItemViewHolder viewHolder, boolean selected) {
                    if (AsyncLineMenuAdapter.this.listener != null && (viewHolder instanceof TitleViewHolder)) {
                        AsyncLineMenuAdapter.this.listener.onDataLoaded((TitleViewHolder) viewHolder, AsyncLineMenuAdapter.this.getFocusHelper().getSelectedPosition() == viewHolder.getAdapterPosition(), AsyncLineMenuAdapter.this.getSelectionHelper().isSelected());
                    } else if (AsyncLineMenuAdapter.this.listener != null && (viewHolder instanceof TextMenuViewHolder)) {
                        ((TextMenuViewHolder) viewHolder).setSelectedState(AsyncLineMenuAdapter.this.getFocusHelper().getSelectedPosition() == viewHolder.getAdapterPosition(), AsyncLineMenuAdapter.this.getSelectionHelper().isSelected());
                    } else if (viewHolder instanceof SubMenuViewHolder) {
                        ((SubMenuViewHolder) viewHolder).setSelectedState(AsyncLineMenuAdapter.this.getFocusHelper().getSelectedPosition() == viewHolder.getAdapterPosition(), AsyncLineMenuAdapter.this.getSelectionHelper().isSelected());
                    } else if (viewHolder instanceof SimpleSubMenuViewHolder) {
                        ((SimpleSubMenuViewHolder) viewHolder).setSelectedState(AsyncLineMenuAdapter.this.getFocusHelper().getSelectedPosition() == viewHolder.getAdapterPosition(), AsyncLineMenuAdapter.this.getSelectionHelper().isSelected());
                    }
                }
            };
        }
        return this.selectionHelper;
    }

    /**
     * Uses ItemInfo.hashCode, so items with equal hashes share an id. Null maps to -1.
     */
    protected long getItemId5(ItemInfo itemInfo) {
        return itemInfo == null ? -1L : itemInfo.hashCode();
    }

    /**
     * Delegates to the focus tracker, creating it if needed.
     */
    public int getFocusedPosition() {
        return getFocusHelper().getSelectedPosition();
    }

    /**
     * Built with this adapter and the holder tracker. Its callback treats the selected argument as
     * the holder's focused state and reads the list-wide flag from the selection tracker, creating
     * that tracker if needed.
     */
    public SingleSelectionTracker<ItemViewHolder> getFocusHelper() {
        if (this.focusHelper == null) {
            this.focusHelper = new SingleSelectionTracker<ItemViewHolder>(this, this.items2) {
                @Override
                protected void onSelectionChanged(ItemViewHolder viewHolder, boolean selected) {
                    if (AsyncLineMenuAdapter.this.listener != null && (viewHolder instanceof TitleViewHolder)) {
                        AsyncLineMenuAdapter.this.listener.onDataLoaded((TitleViewHolder) viewHolder, selected, AsyncLineMenuAdapter.this.getSelectionHelper().isSelected());
                    } else if (AsyncLineMenuAdapter.this.listener != null && (viewHolder instanceof TextMenuViewHolder)) {
                        ((TextMenuViewHolder) viewHolder).setSelectedState(selected, AsyncLineMenuAdapter.this.getSelectionHelper().isSelected());
                    } else if (viewHolder instanceof SubMenuViewHolder) {
                        ((SubMenuViewHolder) viewHolder).setSelectedState(selected, AsyncLineMenuAdapter.this.getSelectionHelper().isSelected());
                    } else if (viewHolder instanceof SimpleSubMenuViewHolder) {
                        ((SimpleSubMenuViewHolder) viewHolder).setSelectedState(selected, AsyncLineMenuAdapter.this.getSelectionHelper().isSelected());
                    }
                }
            };
        }
        return this.focusHelper;
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with a footer report 6, and the sixth position is the footer.
        int i = super.getItemCount();
        return this.hasFooter ? i + 1 : i;
    }

    @Override
    public int getItemViewType(int position) {
        // the footer row follows the last data item
        if (!this.hasFooter || position != super.getItemCount()) {
            ItemInfo item = getItem(position);
            // Dividers are tested before resolveViewType, so the compact, fixed or footer-layout
            // rules never turn a divider into a focusable row.
            if (isDivider(item)) {
                return 2;
            }
            return resolveViewType(item);
        }
        // Only the position right after the data items gets type 1, and only while a footer is on.
        return 1;
    }

    /**
     * True for layoutMode 1 or 2. Besides the constructor argument, resolveViewType can set 2.
     */
    public boolean isFooterLayout() {
        return this.layoutMode == 2 || this.layoutMode == 1;
    }

    public boolean isFixedLayout() {
        return this.fixedLayout;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // Each data branch returns early on a null item, so nothing is bound, reported or given
        // state for it.
        if (holder instanceof ComponentViewHolder) {
            ((ComponentViewHolder) holder).bindLayout();
        } else if (holder instanceof SubMenuViewHolder) {
            ItemInfo item = getItem(position);
            if (item == null) {
                return;
            }
            SubMenuViewHolder viewHolder = (SubMenuViewHolder) holder;
            // Binding runs before reporting so the item's eid can replace the element id that
            // bindData just set. State is applied last.
            viewHolder.bindData(item, this.bigFont, this.textSize);
            reportExposure(viewHolder.itemView, item.dtReportInfo);
            viewHolder.setSelectedState(getFocusHelper().getSelectedPosition() == position, getSelectionHelper().isSelected());
        } else if (holder instanceof TextMenuViewHolder) {
            ItemInfo item2 = getItem(position);
            if (item2 == null) {
                return;
            }
            TextMenuViewHolder viewHolder2 = (TextMenuViewHolder) holder;
            viewHolder2.bindData(item2, this.bigFont, this.textSize);

            reportExposure(viewHolder2.itemView, item2.dtReportInfo);
            viewHolder2.setSelectedState(getFocusHelper().getSelectedPosition() == position, getSelectionHelper().isSelected());
            // The listener receives the holder, then the holder is registered for voice control;
            // onViewRecycled undoes the registration.
            if (this.listener != null) {
                this.listener.setListener(viewHolder2);
            }
            VoiceControl2.registerTarget(viewHolder2);
        } else if (holder instanceof TitleViewHolder) {
            ItemInfo item3 = getItem(position);
            if (item3 == null) {
                return;
            }
            TitleViewHolder viewHolder3 = (TitleViewHolder) holder;
            viewHolder3.bindData(item3, this.bigFont, this.textSize);

            reportExposure(viewHolder3.binding.getRoot(), item3.dtReportInfo);
            if (this.listener != null) {
                // Title holders get no direct state call: the listener receives the data, then the
                // focused and selected pair.
                this.listener.onDataSet(viewHolder3);
                this.listener.onDataLoaded(viewHolder3, getFocusHelper().getSelectedPosition() == position, getSelectionHelper().isSelected());
            }
        } else if (holder instanceof DividerViewHolder) {
            // Footer content comes entirely from the decorator. With none set the footer row does
            // not exist, since hasFooter follows it.
            if (this.decorator != null) {
                this.decorator.decorate((ViewGroup) holder.itemView);
            }
        } else if (holder instanceof SimpleSubMenuViewHolder) {
            ItemInfo item4 = getItem(position);
            if (item4 == null) {
                return;
            }
            SimpleSubMenuViewHolder viewHolder4 = (SimpleSubMenuViewHolder) holder;
            viewHolder4.bindData(item4);
            reportExposure(viewHolder4.itemView, item4.dtReportInfo);
            viewHolder4.setSelectedState(getFocusHelper().getSelectedPosition() == position, getSelectionHelper().isSelected());
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 1:
                // Type 1 is the footer, inflated from line_menu_footer.
                holder = new DividerViewHolder((ViewGroup) inflater.inflate(R.layout.line_menu_footer, parent, false));
                break;
            case 2:
                // Divider rows are made non-focusable so focus cannot land on them. Every other
                // HiveView row is focusable.
                HiveView v = new HiveView(context);
                v.setFocusable(false);
                v.setFocusableInTouchMode(false);
                holder = new ComponentViewHolder(v);
                break;
            case 3:
                HiveView v2 = new HiveView(context);
                v2.setFocusable(true);
                v2.setFocusableInTouchMode(true);
                // Uses layoutMode as it stands now, so holders created after a sub-menu item has
                // been seen get the newer component.
                holder = new TextMenuViewHolder(v2, this.layoutMode);
                break;
            case 4:
                HiveView v3 = new HiveView(context);
                v3.setFocusable(true);
                v3.setFocusableInTouchMode(true);
                holder = new SubMenuViewHolder(v3);
                break;
            case 5:
                HiveView v4 = new HiveView(context);
                v4.setFocusable(true);
                v4.setFocusableInTouchMode(true);
                holder = new SimpleSubMenuViewHolder(v4);
                break;
            default:
                // Title buttons first try BindingInflater with the application context. Only if it
                // returns null are they inflated normally against the parent.
                BindingInflater bindingInflater = BindingInflater.getInstance(ApplicationConfig.getApplication());
                ButtonLayoutBinding binding = (ButtonLayoutBinding) bindingInflater.inflate(R.layout.button_layout);
                if (binding == null) {
                    binding = (ButtonLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.button_layout, parent, false);
                }
                holder = new TitleViewHolder(binding);
                break;
        }
        return holder;
    }

    /**
     * Hook for subclasses: returning true makes every non-divider item a compact sub-menu row.
     */
    protected boolean useCompactLayout() {
        return false;
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Pairs with the registration in onBindViewHolder so recycled text-menu holders stop being
        // voice targets.
        if (holder instanceof TextMenuViewHolder) {
            VoiceControl2.unregisterTarget((TextMenuViewHolder) holder);
        }
    }

    public void setDecorator(ViewGroupCallback decorator, boolean notifyChange) {
        // Read before hasFooter changes, so it holds the data count, which is the footer's
        // position. With 5 items: adding a decorator inserts row 5, replacing one changes row 5,
        // removing it removes row 5, and passing null with none set notifies nothing.
        int footerIndex = super.getItemCount();
        boolean oldHasFooter = this.hasFooter;
        this.hasFooter = decorator != null;
        this.decorator = decorator;
        // With notifyChange false the caller must refresh the list, since getItemCount already
        // reflects the new state.
        if (notifyChange) {
            if (this.hasFooter && oldHasFooter) {
                notifyItemChanged(footerIndex);
            } else if (!this.hasFooter && oldHasFooter) {
                notifyItemRemoved(footerIndex);
            } else if (this.hasFooter) {
                notifyItemRangeInserted(footerIndex, 1);
            }
        }
    }

    public void setSelectionState(boolean isSelected) {
        // Updates the list-wide flag on the selection tracker, whose change callback is defined in
        // getSelectionHelper.
        getSelectionHelper().setSelected(isSelected);
    }

    /**
     * Moves the single focused position on the focus tracker, whose change callback is defined in
     * getFocusHelper.
     */
    public boolean setFocusedPosition(int position) {
        // Returns the tracker's result.
        return getFocusHelper().setSelectedPosition(position);
    }

    /**
     * Does not notify the list, so rows already laid out keep their type until the adapter is
     * notified.
     */
    public void setFixedLayout(boolean fixedLayout) {
        this.fixedLayout = fixedLayout;
    }
}
