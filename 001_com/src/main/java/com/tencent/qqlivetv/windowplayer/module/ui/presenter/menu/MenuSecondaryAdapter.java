/*
 * Builds and binds the rows of a player's secondary menu list, where each row is a view tree
 * created in code and filled from the MenuSecondaryItemInfo at its position. Item data arrive
 * through setItems or updateItems, and the selected row is held as an index. Key, click and focus
 * events from holders go through one shared internal listener to the key and item listeners set
 * from outside. Binding chooses logos, badges, paid styling, top-right tags (loaded with Glide
 * when a URL is set) and new-tag marks, while a payload rebind refreshes only the selection state.
 * The nested MenuPaidStyle picks colours and backgrounds from the VIP and paid-style flags.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.utils.DefinitionStyleUtils;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTabManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.LogoResource;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.StateListResCarrier;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.TextStyleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuSecondaryAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
    /**
     * Receives key events forwarded from every row; when null, onKey returns false so the default
     * key handling runs.
     */
    public View.OnKeyListener keyListener;
    /**
     * Told of clicks and focus changes on rows, along with the item at that position, which is
     * null when the position is out of range.
     */
    public OnMenuItemListener menuItemListener;

    /**
     * Current row data; null means an empty list, and getItemCount then returns 0. The caller's
     * list reference is kept as is.
     */
    private ArrayList<MenuSecondaryItemInfo> items = null;
    /**
     * Index of the row drawn as chosen; -1 means none, since no position equals it.
     */
    private int selectedPosition = -1;

    /**
     * One listener shared by all holders. It is assigned in onBindViewHolder and cleared in
     * onViewRecycled, so holders reach the outer listeners only while bound.
     */
    private OnMenuSecondaryHolderListener holderListener = new OnMenuSecondaryHolderListener() {
        @Override
        public void onHolderClick(View view, int holderPosition) {
            if (menuItemListener != null) {
                menuItemListener.onItemClick(view, holderPosition, getItem(holderPosition));
            }
        }

        @Override
        public void onHolderFocus(View view, boolean hasFocus, int position) {
            if (view != null) {
                // Selected mirrors focus, and the title stays fake-bold while the row is also
                // activated, so the chosen row keeps bold text after focus leaves it.
                view.setSelected(hasFocus);

                TextView title = view.findViewById(R.id.menu_item_title);
                if (title != null) {
                    TextStyleUtils.setFakeBold(title, hasFocus || view.isActivated());
                }
            }

            if (menuItemListener != null) {
                menuItemListener.onItemFocus(view, hasFocus, position, getItem(position));
            }
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (keyListener != null) {
                return keyListener.onKey(view, keyCode, event);
            }

            return false;
        }
    };

    public MenuSecondaryAdapter() {
        // Ids come from getItemId, which hashes item contents, so rows with equal contents share
        // an id.
        setHasStableIds(true);
    }

    private BaseItemViewHolder createItemViewHolder(ViewGroup parent, int type) {
        BaseItemViewHolder viewHolder = null;

        View itemView = null;
        // Only view types 1, 3 and 4 get a view, and any other type yields a null holder;
        // getItemViewType returns only these three.
        if (type == 1 || type == 3 || type == 4) {
            itemView = createItemView(parent);
        }

        if (itemView != null) {
            viewHolder = new BaseItemViewHolder(itemView);
        }

        // play speed items get a fixed width relative to the screen
        if (viewHolder != null && type == 4) {
            // Example: on a 1920-pixel-wide screen, 1920 * 0.14409722 is about 276.67, which is
            // cast down to 276 pixels.
            int width = (int) (AppUtils.getScreenWidth() * 0.14409722f);
            ViewUtils.setLayoutWidth(viewHolder.newTagContainer, width);
        }

        return viewHolder;
    }

    private View createItemView(ViewGroup parent) {
        Context context = parent.getContext();
        if (context == null) {
            return null;
        }

        // Sizes scale with screen height. At 1080 pixels the icon height is 120, the minimum item
        // width 335, the icon width 84, the check icon 34, and the small margins and padding 7
        // pixels.
        float screenHeight = AppUtils.getScreenHeight(context);

        int iconHeight = (int) (0.1112f * screenHeight);
        int itemMinWidth = (int) (0.3102f * screenHeight);

        // each view takes the id that BaseItemViewHolder looks it up by
        NinePatchFrameLayout root = new NinePatchFrameLayout(context);
        root.setId(R.id.menu_item_panel);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setNinePatch(R.drawable.ninePatchNormal);
        root.setClipChildren(false);
        root.setFocusableInTouchMode(true);

        TVCompatFrameLayout container = new TVCompatFrameLayout(context);
        container.setId(R.id.menu_item_new_tag_container);
        container.setClipChildren(false);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setMinimumWidth(itemMinWidth);
        container.setMinimumHeight(iconHeight);
        root.addView(container);

        ImageView iconsBack = new ImageView(context);
        iconsBack.setId(R.id.menu_item_icon);
        int width = (int) (0.0787f * screenHeight);
        container.addView(iconsBack, width, iconHeight);

        TVCompatLinearLayout panel = new TVCompatLinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setClipChildren(false);
        FrameLayout.LayoutParams panelLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelLayoutParams.gravity = Gravity.CENTER;
        container.addView(panel, panelLayoutParams);

        TVCompatLinearLayout titleContainer = new TVCompatLinearLayout(context);
        titleContainer.setId(R.id.menu_item_icon_container);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setGravity(Gravity.CENTER);
        titleContainer.setClipChildren(false);
        panel.addView(titleContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup.LayoutParams titleContainerLP = titleContainer.getLayoutParams();
        if(titleContainerLP instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) titleContainerLP).gravity = Gravity.CENTER;
        }

        titleContainer.setLayoutParams(titleContainerLP);

        ImageView checkIcon = new TVCompatImageView(context);
        checkIcon.setId(R.id.menu_item_check_icon);
        checkIcon.setImageResource(MenuPaidStyle.normalImage);
        int checkIconWH = (int)(0.0315f * screenHeight);
        titleContainer.addView(checkIcon, checkIconWH, checkIconWH);

        ImageView arrowIcon = new TVCompatImageView(context);
        arrowIcon.setId(R.id.menu_item_arrow_icon);
        titleContainer.addView(arrowIcon, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cast holds because adding a child to a LinearLayout gives it LinearLayout params,
        // which extend MarginLayoutParams.
        ViewGroup.MarginLayoutParams arrowCornerLP = (ViewGroup.MarginLayoutParams)arrowIcon.getLayoutParams();

        if (arrowCornerLP != null) {
            arrowCornerLP.leftMargin = (int) (screenHeight * 0.0065f);
            arrowIcon.setLayoutParams(arrowCornerLP);
        }

        TextView title = new TVCompatTextView(context);
        title.setId(R.id.menu_item_title);
        title.setPadding((int) (screenHeight * 0.0065f), 0, 0, 0);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(32.0f));
        title.setSingleLine();
        // Marquee scrolling needs single-line text and, on Android, a selected view; focus sets
        // selected on the row in onHolderFocus.
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        titleContainer.addView(title);

        MenuTitleTagsView titleTags = new MenuTitleTagsView(context);
        titleTags.setId(R.id.menu_item_title_tags);
        int paddingLR = AutoDesignUtils.designpx2px(24.0f);
        int margin = AutoDesignUtils.designpx2px(8.0f);
        titleTags.setChildMarginWidth(margin);
        titleTags.setPadding(paddingLR, 0, paddingLR, 0);

        panel.addView(titleTags, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView cornerIcon = new TVCompatImageView(context);
        cornerIcon.setId(R.id.menu_item_corner_icon);
        cornerIcon.setMaxHeight(iconHeight);
        cornerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The corner icon sits top-left in the container and shows the definition logo in place of
        // the title (see bindLogo).
        container.addView(cornerIcon, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup.LayoutParams cornerLP = cornerIcon.getLayoutParams();
        if (cornerLP instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) cornerLP).gravity = Gravity.TOP | Gravity.LEFT;
        }
        cornerIcon.setLayoutParams(cornerLP);

        // Top-right mark for the new tag, no larger than the item's minimum width and icon height.
        ImageView markIconTr = new TVCompatImageView(context);
        markIconTr.setId(R.id.menu_item_mark_icon);
        markIconTr.setMaxWidth(itemMinWidth);
        markIconTr.setMaxHeight(iconHeight);
        markIconTr.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        container.addView(markIconTr, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup.LayoutParams markLPRight = markIconTr.getLayoutParams();
        if (markLPRight instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) markLPRight).gravity = Gravity.TOP | Gravity.END;
        }
        markIconTr.setLayoutParams(markLPRight);

        ImageView markEnd = new TVCompatImageView(context);
        markEnd.setId(R.id.menu_item_badge_icon);
        markEnd.setMaxWidth(itemMinWidth);
        markEnd.setMaxHeight(iconHeight);
        markEnd.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        container.addView(markEnd, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup.LayoutParams markLLP = markEnd.getLayoutParams();
        // The badge shares the top-right corner but is lifted 42 design pixels above the
        // container; clipChildren(false) on its parents lets it draw outside their bounds.
        if (markLLP instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) markLLP).gravity = Gravity.TOP | Gravity.END;
            ((FrameLayout.LayoutParams) markLLP).topMargin = AutoDesignUtils.designpx2px(-42.0f);
        }
        markEnd.setLayoutParams(markLLP);

        return root;
    }

    /**
     * Badge image for the suhd id, whatever the item type; 0 means no badge, and onBindViewHolder
     * then hides it.
     */
    private int getSuhdLogoResId(MenuSecondaryItemInfo itemInfo) {
        if (TextUtils.equals(itemInfo.id, "suhd")) {
            return R.drawable.suhdLogo;
        }

        return 0;
    }

    /**
     * A logo exists only for a definition item whose id is suhd; null tells bindLogo to show the
     * text title instead.
     */
    private LogoResource getLogoResource(MenuSecondaryItemInfo itemInfo) {
        int resId = 0;
        if ("definition".equals(itemInfo.type) && TextUtils.equals(itemInfo.id, "suhd")) {
            resId = R.drawable.suhdDefinitionLogo;
        }

        return resId != 0 ? new LogoResource(resId) : null;
    }

    private void onTagDrawableLoaded(BaseItemViewHolder holder, Drawable drawable) {
        setTagImage(holder, drawable);
    }

    /**
     * Called when a row's new tag changes visibility; it rebinds the row at the position captured
     * when the listener was set.
     */
    private void refreshItem(int position, boolean visible) {
        notifyItemChanged(position);
    }

    /**
     * Either the text title or the corner logo is visible, never both. The check icon is hidden in
     * both branches, and bindSelection runs later to show it again on the selected row.
     */
    private void bindLogo(BaseItemViewHolder viewHolder, MenuSecondaryItemInfo itemInfo, StateListResCarrier partOfData) {
        if (viewHolder == null || itemInfo == null)
            return;

        LogoResource logoResource = getLogoResource(itemInfo);
        if (logoResource == null) {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.cornerIcon.setVisibility(View.GONE);
        } else {
            if (partOfData != null) {
                // With a carrier, the corner icon gets its drawables through DefinitionStyleUtils;
                // without one, the logo's plain resource is set.
                DefinitionStyleUtils.applyStateDrawable(viewHolder.cornerIcon, partOfData);
            } else {
                viewHolder.cornerIcon.setImageResource(logoResource.resId);
            }
            viewHolder.cornerIcon.setVisibility(View.VISIBLE);
            viewHolder.titleView.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after bindLogo because it reads the corner icon's visibility. At 1080 pixels high,
     * top padding is 2 with the logo shown and 1 without, and bottom padding is 4.
     */
    private void updatePadding(BaseItemViewHolder viewHolder) {
        int screenHeight = AppUtils.getScreenHeight(viewHolder.cornerIcon.getContext());
        int top = viewHolder.cornerIcon.getVisibility() == View.VISIBLE ? (int) (screenHeight * 0.0019f) : (int)(screenHeight * 0.001f);
        int bottom = (int) (screenHeight * 0.0038f);
        viewHolder.iconContainer.setPadding(0, top, 0, bottom);
    }

    private void bindSelection(BaseItemViewHolder viewHolder, int position, MenuSecondaryItemInfo itemInfo) {
        // Activated marks the chosen row; with selectedPosition at -1, no row matches.
        boolean isSelected = position == selectedPosition;
        viewHolder.panel.setActivated(isSelected);

        if (isSelected) {
            TextStyleUtils.setFakeBold(viewHolder.titleView, true);
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            TextStyleUtils.setFakeBold(viewHolder.titleView, false);
            viewHolder.icon.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty tag array hides the tags view rather than binding nothing into it.
     */
    private void bindTags(MenuTitleTagsView tagsView, MenuSecondaryItemInfo itemInfo) {
        if (itemInfo.tags != null && itemInfo.tags.length > 0) {
            tagsView.setVisibility(View.VISIBLE);
            tagsView.setTags(itemInfo.tags);
        } else {
            tagsView.setVisibility(View.GONE);
        }
    }

    /**
     * The arrow view is sized to the drawable's intrinsic size because the Glide request loads at
     * original size. A null drawable clears the image and keeps the previous size.
     */
    private void setTagImage(BaseItemViewHolder viewHolder, Drawable drawable) {
        viewHolder.arrowIcon.setImageDrawable(drawable);

        if (drawable != null) {
            ViewUtils.setLayoutWidth(viewHolder.arrowIcon, drawable.getIntrinsicWidth());
            ViewUtils.setLayoutHeight(viewHolder.arrowIcon, drawable.getIntrinsicHeight());
        }
    }

    /**
     * Bounds-checked lookup that returns null for a negative or too-large position or when no
     * items are set, so callers must handle null.
     */
    public MenuSecondaryItemInfo getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Titles in row order, one per item, including null titles; returns null rather than an empty
     * list when no items are set.
     */
    public ArrayList<String> getTitles() {
        ArrayList<String> titles = null;
        if (items != null) {
            titles = new ArrayList<>();

            for (MenuSecondaryItemInfo item : items) {
                titles.add(item.title);
            }
        }

        return titles;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder viewHolder, int position) {
        // Position and listener are stored on the holder so its click, focus and key callbacks
        // report the current row.
        viewHolder.position = position;
        viewHolder.secondaryListener = holderListener;

        Context context = viewHolder.panel.getContext();
        MenuSecondaryItemInfo itemInfo = getItem(position);

        // On a missing item or context, binding stops here and leaves the views as they were.
        if (context == null || itemInfo == null)
            return;

        viewHolder.titleView.setText(itemInfo.title);

        ColorStateList titleColor = context.getResources().getColorStateList(ResourceIds.menuItemTextColor);

        viewHolder.titleView.setTextColor(titleColor);
        int suhdIconResId = getSuhdLogoResId(itemInfo);
        // bind suhd
        if (suhdIconResId != 0) {
            viewHolder.badgeIcon.setVisibility(View.VISIBLE);
            viewHolder.badgeIcon.setImageResource(suhdIconResId);
        } else {
            viewHolder.badgeIcon.setVisibility(View.GONE);
        }

        // bind definition icon
        if (TextUtils.equals(itemInfo.id, "suhd")) {
            // For the suhd item, the logo is backed by a state carrier built from the player
            // drawables. getLogoResource still decides whether a logo shows at all, so this takes
            // effect only on definition items.
            StateListResCarrier partOfData = new StateListResCarrier(R.drawable.suhdDefinitionLogo);
            partOfData.setDrawables(DefinitionStyleUtils.getPlayerDrawables(false));
            bindLogo(viewHolder, itemInfo, partOfData);
        } else {
            bindLogo(viewHolder, itemInfo, null);
        }
        // top padding depends on whether the corner icon is shown
        updatePadding(viewHolder);
        bindTags(viewHolder.titleTags, itemInfo);
        // Sets the title colour, background nine-patch and check image from isVip and
        // showPaidStyle, taking over the title colour set above.
        MenuPaidStyle.applyPaidStyle(viewHolder, itemInfo.isVip, itemInfo.showPaidStyle);
        // Runs after bindLogo, which hides the check icon, so the selected row's icon is shown
        // again.
        bindSelection(viewHolder, position, itemInfo);

        // bind top right tag, online source preferred over the local one
        viewHolder.arrowIcon.setVisibility(View.GONE);
        // Pay takes precedence over VIP when both flags are set; each picks a configured URL and a
        // bundled fallback image.
        int mLocalDefTagSource = 0;
        String mOnlineDefTagSource = null;
        if (itemInfo.isPay) {
            mOnlineDefTagSource = ConfigManager.getInstance().getConfig("def_top_right_tag_pay_url");
            mLocalDefTagSource = R.drawable.payTagIcon;
        } else if (itemInfo.isVip) {
            mOnlineDefTagSource = ConfigManager.getInstance().getConfig("def_top_right_tag_vip_url");
            mLocalDefTagSource = R.drawable.vipTagIcon;
        }
        // A preauthorisation URL replaces the configured one but keeps the local fallback.
        // Example: a VIP item with this URL loads it with the VIP icon as placeholder and error
        // image.
        if (!TextUtils.isEmpty(itemInfo.preAuthTagUrl)) {
            TVCommonLog.i("MenuSecondaryAdapter", "preAuthTagUrl\uff1a" + itemInfo.preAuthTagUrl);
            mOnlineDefTagSource = itemInfo.preAuthTagUrl;
        }
        TVCommonLog.i("MenuSecondaryAdapter", "item" + "\uFF1A" + itemInfo.id + " mOnlineDefTagSource:" + mOnlineDefTagSource + " mLocalDefTagSource:" + mLocalDefTagSource);
        // The tag shows when there is a local image id or a non-empty URL; config values that are
        // null or empty count as no URL.
        if (mLocalDefTagSource > 0 || !TextUtils.isEmpty(mOnlineDefTagSource)) {
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mOnlineDefTagSource)) {
                // Glide loads at original size and hands the result to onTagDrawableLoaded, which
                // sizes the arrow view; the local image shows while loading and on failure.
                GlideServiceHelper.getGlideService().into(viewHolder.arrowIcon, GlideServiceHelper.getGlideService().with(viewHolder.arrowIcon).asDrawable().load(mOnlineDefTagSource).placeholder(mLocalDefTagSource).error(mLocalDefTagSource).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL), drawable -> onTagDrawableLoaded(viewHolder, drawable));
            } else {
                setTagImage(viewHolder, DrawableGetter.getDrawable(mLocalDefTagSource));
            }
        }

        // bind item icon
        if (itemInfo.iconResId > 0) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
            viewHolder.checkIcon.setImageResource(itemInfo.iconResId);
        } else {
            viewHolder.checkIcon.setVisibility(View.GONE);
        }

        // bind new tag
        viewHolder.markIcon.setVisibility(View.GONE);
        if (itemInfo.getNewTagHolder() != null && itemInfo.getNewTagHolder().isVisible()) {
            viewHolder.markIcon.setVisibility(View.VISIBLE);
            viewHolder.markIcon.setImageResource(itemInfo.getNewTagHolder().getIconResId());
            // The listener is set again on each bind and captures this position, so a later
            // visibility change rebinds that row through refreshItem.
            itemInfo.getNewTagHolder().setVisibilityListener(visible -> refreshItem(position, visible));
        }

        // Only the first row of a definition list shows the ad view, matching view type 3 in
        // getItemViewType.
        if (TextUtils.equals(itemInfo.type, "definition") && position == 0) {
            viewHolder.adView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder viewHolder, int position, List<Object> payloads) {
        MenuSecondaryItemInfo itemInfo = getItem(position);
        // Empty payloads fall back to a full bind. Any payload refreshes only the selection state,
        // which is enough when only selectedPosition changed.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads);
        } else {
            if (itemInfo == null)
                return;

            bindSelection(viewHolder, position, itemInfo);
        }
        // Report element id and parameters are set on every bind, full or partial, with the row
        // index included.
        DatongReportHelper.setElementId(viewHolder.panel, "tab");
        Map<String, Object> params = MenuTabManager.createTabReportMapWithIndex(itemInfo.tabId, itemInfo.title, position, itemInfo.reportData);
        params.put("eid", "tab");
        DatongReportHelper.setElementParams(viewHolder.panel, params);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the item's hash of type, id, title, key, isVip and tags, or -1 for a
        // missing item.
        MenuSecondaryItemInfo itemInfo = getItem(position);
        return itemInfo != null ? itemInfo.hashCode() : -1;
    }

    @Override
    public int getItemViewType(int position) {
        MenuSecondaryItemInfo itemInfo = getItem(position);

        // Type 3 is for the first definition row, type 4 for play-speed rows and type 1 otherwise,
        // so a definition row at a later position gets type 1.
        if (itemInfo != null && TextUtils.equals(itemInfo.type, "definition") && position == 0) {
            return 3;
        }

        if (itemInfo != null && TextUtils.equals(itemInfo.type, "play_speed")) {
            return 4;
        }

        return 1;
    }

    @Override
    public void onViewRecycled(BaseItemViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null) {
            holder.secondaryListener = null;

            GlideServiceHelper.getGlideService().cancel(holder.arrowIcon);
        }
    }

    public void setItems(ArrayList<MenuSecondaryItemInfo> items_) {
        // Compares element by element using MenuSecondaryItemInfo.equals. A list whose items
        // differ only in fields that equals ignores, such as isPay or preAuthTagUrl, is not
        // applied and causes no rebind; passing the same list instance after changing it also
        // compares equal.
        if (items == null || !items.equals(items_)) {
            this.items = items_;
            this.notifyDataSetChanged();
        }
    }

    public void updateItems(ArrayList<MenuSecondaryItemInfo> items_) {
        // Null clears the list and refreshes; otherwise the same equality check as setItems
        // applies.
        if (items_ == null) {
            items = null;
            notifyDataSetChanged();
        } else {
            setItems(items_);
        }
    }

    public void setKeyListener(View.OnKeyListener l) {
        this.keyListener = l;
    }

    public void setItemListener(OnMenuItemListener listener) {
        this.menuItemListener = listener;
    }

    public void setSelectedPosition(int position) {
        // Only stores the index; rows show the change once they are rebound, for example through a
        // payload notify.
        this.selectedPosition = position;
    }

    /**
     * Maps the VIP and paid-style flags to a text colour, a nine-patch background and a check
     * image.
     */
    private static class MenuPaidStyle {
        private static final int normalTextColor = ResourceIds.menuItemTextColor;
        private static final int selectedTextColor = ResourceIds.menuItemTextColorVip;
        private static final int normalNinePatch = R.drawable.ninePatchNormal;
        private static final int focusedNinePatch = R.drawable.ninePatchFocused;
        private static final int normalImage = R.drawable.imageNormal;
        private static final int selectedImage = R.drawable.imageSelected;

        /**
         * The isSelected parameter receives the item's showPaidStyle flag at its call site.
         * Example: a VIP item with showPaidStyle true gets the focused nine-patch, the VIP text
         * colour and the selected image, while a non-VIP item always gets the normal set.
         */
        public static void applyPaidStyle(BaseItemViewHolder viewHolder, boolean isVip, boolean isSelected) {
            int textColorColorRes = getTextColorRes(isVip);
            ColorStateList titleColor = viewHolder.panel.getContext().getResources().getColorStateList(textColorColorRes);

            viewHolder.titleView.setTextColor(titleColor);
            viewHolder.panel.setNinePatch(getNinePatchRes(isVip, isSelected));
            viewHolder.icon.setImageResource(getImageRes(isVip));
        }

        private static int getNinePatchRes(boolean isVip, boolean isSelected) {
            if (!isSelected) {
                return normalNinePatch;
            }

            return isVip ? focusedNinePatch : normalNinePatch;
        }

        private static int getImageRes(boolean isVip) {
            return isVip ? selectedImage : normalImage;
        }

        private static int getTextColorRes(boolean isVip) {
            return isVip ? selectedTextColor : normalTextColor;
        }
    }
}
