/*
 * Turns a list of name strings into focusable menu tiles for a rotating-player menu, building
 * every view in code instead of inflating layouts. Each name becomes a tile with its text, a tick
 * icon, an optional VIP or login corner tag loaded from a configured URL, and an ad slot shown
 * only at position 0 when enabled. The row whose name equals selectedName gets view type 2: a
 * holder with its own key handling and an extra view above it from ExtraViewProvider.
 * selectedPosition separately drives the activated state. Focus, hover, click and key events
 * travel from the holders to the listeners held by the adapter. keyListener and extraViewProvider
 * are read when holders are created, so changing them later only affects holders built afterwards.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.model.sports.SportsRecyclerListener;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.LightAnimView;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.TVAdView;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RotateRecyclerMenuAdapter extends RecyclerView.Adapter {

    /**
     * Backing list of names. A position indexes into it, and each name is also the stable-id
     * source and the lookup key for vipItems and loginItems.
     */
    private ArrayList<String> items = null;
    // vip标签
    private ArrayList<String> vipItems = null;
    //需登录标签
    private ArrayList<String> loginItems = null;

    /**
     * Read at each focus or click event, so it can be replaced at any time.
     */
    private SportsRecyclerListener itemListener;
    /**
     * Ordinary holders capture this when they are built, while DolbyViewHolder reads it on every
     * key press.
     */
    private View.OnKeyListener keyListener;
    private String menuPanelId;
    private String selectedId;
    /**
     * Compared by text against item names to choose view type 2 and the Dolby tick icon. It is
     * independent of selectedPosition.
     */
    private String selectedName;
    // 此码流在当前列表中的位置
    private int selectedPosition = -1;
    /**
     * When true, the ad slot of the row at position 0 is shown.
     */
    private boolean showAd = false;

    /**
     * One shared field holding the extra view from the most recently created type-2 tile.
     */
    private View extraView;
    private ExtraViewProvider extraViewProvider;

    /**
     * Stable ids let the list keep views matched to names across notifyDataSetChanged.
     */
    public RotateRecyclerMenuAdapter() {
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Ids are name hashes, so a name keeps its id when it moves to another position; a
        // position outside the list yields -1.
        String name = getItemName(position);
        if (name == null) {
            return -1;
        }
        return name.hashCode();
    }

    public void setMenuPanelId(String menuPanelId) {
        this.menuPanelId = menuPanelId;
    }

    public void setExtraViewProvider(ExtraViewProvider provider) {
        this.extraViewProvider = provider;
    }

    public void setItemListener(SportsRecyclerListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setKeyListener(View.OnKeyListener listener) {
        this.keyListener = listener;
    }

    /**
     * Swaps the list reference and forces a full rebind. The vip, login and selection setters do
     * not notify, so their values only apply on the next bind.
     */
    public void updateItems(ArrayList<String> items, boolean showAd) {
        this.items = items;
        this.showAd = showAd;
        notifyDataSetChanged();
    }

    public void setVipItems(ArrayList<String> vipItems) {
        this.vipItems = vipItems;
    }

    public void setLoginItems(ArrayList<String> loginItems) {
        this.loginItems = loginItems;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    /**
     * Rows reflect this only when rebound, for example by a payload notify that runs
     * updateItemState.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Matches by name. With items ["A","B"] and selectedName "B", position 1 matches. If
     * selectedName is null, it matches an out-of-range position, whose name is also null.
     */
    private boolean isSelectedItem(int pos) {
        return TextUtils.equals(selectedName, getItemName(pos));
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 selects the Dolby tile with the extra view, and type 1 the plain tile. A change
        // of selectedName changes a row's type, so that row gets a different holder when it is
        // rebound.
        return isSelectedItem(position) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Any view type other than 1 or 2 yields null.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
        case 1: {
            View itemView = createItemView(parent);
            return itemView != null ? new ItemViewHolder(itemView) : null;
        }

        case 2: {
            View itemView = createDolbyItemView(parent);
            return itemView != null ? new DolbyViewHolder(itemView) : null;
        }

        default:
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((ItemViewHolder) holder, position, payloads);
    }

    /**
     * A non-empty payload is treated as a state-only refresh. Text, tags and the ad slot stay as
     * they were, and only the activated state and tick visibility are recomputed. A null or empty
     * payload defers to the superclass for a full bind.
     */
    public void bindItemWithPayloads(ItemViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        boolean isDolbyView = isSelectedItem(position);
        boolean isSelected = position == selectedPosition;
        updateItemState(holder, isDolbyView, isSelected);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder itemHolder, int position) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("RotateRecyclerMenuAdapter", "onBindViewHolder: position=" + position);
        }

        // The holder keeps its own copy of the position, which focus, click and reporting read
        // later.
        itemHolder.position = position;
        Context context = itemHolder.itemLayout.getContext();
        if (context == null) {
            return;
        }

        String itemName = getItemName(position);
        itemHolder.nameView.setText(itemName);

        // selectedPosition drives the activated background, while isDolbyItem comes from the name
        // match. Either one shows the tick.
        boolean isSelected = position == selectedPosition;
        boolean isVip = vipItems != null && vipItems.contains(itemName);
        boolean isDolbyItem = isSelectedItem(position);

        // A color state list lets the text colour follow the tile's view state.
        final ColorStateList textColorRes = context.getResources().getColorStateList(R.color.rotate_player_text_color);
        itemHolder.nameView.setTextColor(textColorRes);

        // The icon is reset on every bind because holders are recycled between rows.
        final int itemPicResId = isDolbyItem ? R.drawable.sel_player_definition_dolby_select :
                R.drawable.sel_player_definition_select_new;
        itemHolder.itemPic.setImageResource(itemPicResId);

        updateItemState(itemHolder, isDolbyItem, isSelected);

        // VIP takes precedence, so a name in both lists shows only the VIP tag.
        if (isVip) {
            itemHolder.rightTopTagView.setVisibility(View.VISIBLE);
            // Loads the configured URL with Integer.MIN_VALUE sizes, which Glide treats as the
            // image's original size. Placeholder and error use the bundled VIP drawable, and the
            // callback then sizes the tag view to the result.
            GlideServiceHelper.getGlideService()
                    .into(itemHolder.rightTopTagView, GlideServiceHelper.getGlideService().with(itemHolder.rightTopTagView)
                    .asDrawable()
                    .load(ConfigManager.getInstance().getConfig("def_top_right_tag_vip_url"))
                            .placeholder(R.drawable.player_def_vip)
                            .error(R.drawable.player_def_vip)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
											 ,drawable -> setVipTagImage(itemHolder, drawable));
        } else {
            boolean isLogin = loginItems != null && loginItems.contains(itemName);
            if (isLogin) {
                itemHolder.rightTopTagView.setVisibility(View.VISIBLE);
                GlideServiceHelper.getGlideService()
                        .into(itemHolder.rightTopTagView, GlideServiceHelper.getGlideService().with(itemHolder.rightTopTagView)
                        		.asDrawable()
                        .load(ConfigManager.getInstance().getConfig("def_top_right_tag_login_url"))
                                .placeholder(R.drawable.def_login_privilege_tag)
                                .error(R.drawable.def_login_privilege_tag)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE), drawable -> setLoginTagImage(itemHolder, drawable));
            } else {
                // Hidden explicitly so a recycled holder does not keep a previous row's tag.
                itemHolder.rightTopTagView.setVisibility(View.GONE);
            }
        }
        //第一个有广告
        if (showAd && position == 0) {
            itemHolder.adView.setVisibility(View.VISIBLE);
        } else {
            // Also resets recycled holders that showed the ad at position 0.
            itemHolder.adView.setVisibility(View.GONE);
        }
        // Re-tags the tile on every bind so recycled views report their current position and name.
        reportTabExposure(itemHolder);
    }

    private void setVipTagImage(ItemViewHolder itemHolder, Drawable drawable) {
        setTagImage(itemHolder, drawable);
    }

    private void setLoginTagImage(ItemViewHolder itemHolder, Drawable drawable) {
        setTagImage(itemHolder, drawable);
    }

    /**
     * Builds the exposure parameters from ReportParams and adds the tab index, the rendered name
     * text and the panel id. All of these are attached to the tile view as element data.
     */
    private void reportTabExposure(ItemViewHolder itemHolder){
        if (itemHolder != null && itemHolder.itemLayout != null) {
            ReportParams params = new ReportParams();
            params.position = itemHolder.position;
            params.moduleName = "轮播模块";
            params.moduleId = "carousel_module";
            Map<String, Object> reportMap = ReportHelper.buildReportMap(params, null, true);
            reportMap.put("tab_idx", itemHolder.position);
            reportMap.put("tab_name", itemHolder.getName());
            // The string concatenation turns an unset panel id into the text "null".
            reportMap.put("menu_panel_id", "" + menuPanelId);
            ReportHelper.setElementId(itemHolder.itemLayout, "tab");
            ReportHelper.setElementParams(itemHolder.itemLayout, reportMap);
        }
    }

    /**
     * Example: with selectedPosition 0 and selectedName "B" at position 1, both rows show the
     * tick, but only row 0 is activated.
     */
    private void updateItemState(ItemViewHolder itemHolder, boolean isDolbyItem, boolean isSelected) {
        itemHolder.itemLayout.setActivated(isSelected);
        final boolean showTickMark = isSelected || isDolbyItem;
        if (!showTickMark) {
            itemHolder.itemPic.setVisibility(View.GONE);
        } else {
            itemHolder.itemPic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resizes the tag view to the drawable's intrinsic size. A null drawable clears the image and
     * leaves the previous size in place.
     */
    private void setTagImage(ItemViewHolder itemHolder, Drawable drawable) {
        itemHolder.rightTopTagView.setImageDrawable(drawable);
        if (drawable != null) {
            ViewUtils.setLayoutWidth(itemHolder.rightTopTagView, drawable.getIntrinsicWidth());
            ViewUtils.setLayoutHeight(itemHolder.rightTopTagView, drawable.getIntrinsicHeight());
        }
    }

    /**
     * Bounds-checked so getItemId and isSelectedItem can pass any position. A null list or an
     * out-of-range position returns null.
     */
    public String getItemName(int pos) {
        if (items != null && pos >= 0 && pos < items.size()) {
            return items.get(pos);
        }
        return null;
    }


    /**
     * Builds a TempFrameLayout with a nine-patch background around a fixed-size inner frame. The
     * inner frame holds a centred row of icon and name, plus a corner tag. The ids set here are
     * the ones ItemViewHolder looks up.
     */
    private View createItemView(ViewGroup parent) {
        Context context = parent.getContext();
        if (context == null) {
            return null;
        }

        // 各尺寸按屏幕高度比例计算
        float screenHeight = AppUtils.getScreenHeight(context);
        // For a screen height of 1080, this gives a height of 101 px and a width of 320 px.
        final int maxHeight = (int) (0.0944F * screenHeight);
        final int maxWidth = (int) (0.2972F * screenHeight);

        TempFrameLayout itemLayout = new TempFrameLayout(context);
        itemLayout.setId(R.id.rrma_itemview);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemLayout.setNinePatch(R.drawable.common_selector_view_bg);

        FrameLayout innerContentLayout = new TVCompatFrameLayout(context);
        innerContentLayout.setId(R.id.rrma_innerContentView);

        // The inner frame has a fixed size, so long names are truncated by the single-line marquee
        // text instead of growing the tile.
        itemLayout.addView(innerContentLayout, maxWidth, maxHeight);

        LinearLayout centerLayout = new TVCompatLinearLayout(context);
        centerLayout.setId(R.id.rrma_centerView);
        centerLayout.setOrientation(LinearLayout.HORIZONTAL);
        centerLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        innerContentLayout.addView(centerLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams centerParams = centerLayout.getLayoutParams();
        if (centerParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) centerParams).gravity = (Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        }
        centerLayout.setLayoutParams(centerParams);

        ImageView itemPic = new TVCompatImageView(context);
        itemPic.setId(R.id.rrma_itempic);
        itemPic.setImageResource(R.drawable.sel_player_definition_select_new);
        // For a screen height of 1080, the icon is 34 px square.
        int itemPicWidthAndHeight = (int)(0.0315F * screenHeight);

        centerLayout.addView(itemPic, itemPicWidthAndHeight, itemPicWidthAndHeight);

        TextView nameView = new TVCompatTextView(context);
        nameView.setId(R.id.rrma_itemname);
        // 距离PIC的间距
        int paddingLeft = (int) (screenHeight * 0.0065F);
        // For a screen height of 1080, this is 7 px.
        nameView.setPadding(paddingLeft, 0, 0, 0);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(36.0F));
        nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameView.setSingleLine();
        centerLayout.addView(nameView);

        ImageView rightTopTag = new TVCompatImageView(context);
        rightTopTag.setId(R.id.rrma_itemRightTopTag);
        // Caps the tag at the tile's size, and CENTER_INSIDE only scales larger images down.
        rightTopTag.setMaxWidth(maxWidth);
        rightTopTag.setMaxHeight(maxHeight);
        rightTopTag.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Added after the centre row, so the frame draws the tag above it in the top-right corner.
        innerContentLayout.addView(rightTopTag, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams tagParams = rightTopTag.getLayoutParams();
        if (tagParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) tagParams).gravity = Gravity.END | Gravity.TOP;
        }
        rightTopTag.setLayoutParams(tagParams);


        return itemLayout;
    }

    /**
     * Wraps a plain tile in a vertical layout. Failures are logged and return null, which
     * createItemViewHolder passes on as a null holder.
     */
    private View createDolbyItemView(ViewGroup parent) {
        final Context context = parent.getContext();
        if (context == null) {
            TVCommonLog.e("RotateRecyclerMenuAdapter", "createDolbyView: context=null");
            return null;
        }

        final View itemView = createItemView(parent);
        if (itemView == null) {
            TVCommonLog.e("RotateRecyclerMenuAdapter", "createDolbyView: itemView=null");
            return null;
        }

        LinearLayout outerLayout = new TVCompatLinearLayout(context);
        outerLayout.setOrientation(LinearLayout.VERTICAL);
        outerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        outerLayout.setId(R.id.rrma_outerLayout);
        outerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        outerLayout.addView(itemView);

        if (extraViewProvider != null) {
            final View view = extraViewProvider.createExtraView(outerLayout);
            if (view != null) {
                // Index 0 places the extra view above the tile in the vertical layout.
                outerLayout.addView(view, 0);
                // Overwrites the shared field, so focus handling always targets the latest extra
                // view.
                extraView = view;
            }
        }
        return outerLayout;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    /**
     * Called once per type-2 view creation, with the outer layout as parent. Returning null adds
     * nothing.
     */
    public interface ExtraViewProvider {
        View createExtraView(ViewGroup parent);
    }

    /**
     * Adds only constructors to NinePatchFrameLayout, which gives the tile root a distinct type
     * for the holder field.
     */
    public static class TempFrameLayout extends NinePatchFrameLayout {
        public TempFrameLayout(Context context) {
            super(context);
        }

        public TempFrameLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TempFrameLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    }

    /**
     * Inner, non-static class so that its event handlers can read the adapter's listeners,
     * extraView and selection.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnFocusChangeListener, View.OnHoverListener {
        public int position;
        public TempFrameLayout itemLayout;
        public ImageView itemPic;
        public LinearLayout centerView;
        public TextView nameView;
        public ImageView rightTopTagView;
        public FrameLayout innerContentView;
        private final TVAdView adView;
        protected LightAnimView lightAnim;

        public FocusScaleAnimation focusAnim = new FocusScaleAnimation(false);

        public ItemViewHolder(View view) {
            // itemView becomes the wrapper with the ad slot on top. The tile parts are looked up
            // in the unwrapped view, and the ad view is looked up through itemView, since only the
            // wrapper contains it.
            super(wrapWithAdView(view));

            itemLayout = view.findViewById(R.id.rrma_itemview);
            itemPic = view.findViewById(R.id.rrma_itempic);
            centerView = view.findViewById(R.id.rrma_centerView);
            nameView = view.findViewById(R.id.rrma_itemname);
            rightTopTagView = view.findViewById(R.id.rrma_itemRightTopTag);
            innerContentView = view.findViewById(R.id.rrma_innerContentView);
            adView = itemView.findViewById(R.id.rrma_ad_view);
            // The light sweep covers the whole inner content.
            lightAnim = new LightAnimView(innerContentView.getContext());
            // Added last, so the light sweep is drawn over both the content and the tag.
            innerContentView.addView(lightAnim, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            itemLayout.setFocusable(true);
            itemLayout.setClickable(true);
            itemLayout.setOnHoverListener(this);
            itemLayout.setOnFocusChangeListener(this);
            itemLayout.setOnClickListener(this);
            // Captured at this moment, so later setKeyListener calls do not reach this holder.
            itemLayout.setOnKeyListener(keyListener);
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                onFocusStateChanged(v, true);
                break;

            case MotionEvent.ACTION_HOVER_EXIT:
                onFocusStateChanged(v, false);
                break;
            }

            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            onFocusStateChanged(v, hasFocus);
        }

        /**
         * The shared focus path runs in order: scale animation, light sweep, listener callback,
         * and then the extra view's visibility.
         */
        private void onFocusStateChanged(View v, boolean hasFocus) {
            focusAnim.onItemFocused(itemLayout, hasFocus);
            if (hasFocus) {
                lightAnim.startAnimation();
            } else {
                lightAnim.stopAnimation();
            }
            if (itemListener != null) {
                itemListener.onItemFocusChange(v, hasFocus, position);
            }
            //只有当前选中项才显示额外View
            if (extraView != null) {
                // The extra view is shown for the row matching selectedName. It is hidden again
                // when that row loses focus, unless focus has moved into the extra view itself.
                if (isSelectedItem(position)) {
                    extraView.setVisibility(View.VISIBLE);
                    if (!hasFocus && !extraView.hasFocus()) {
                        extraView.setVisibility(View.GONE);
                    }
                } else {
                    extraView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The click is recorded by the event collector before it is forwarded to the listener.
            EventCollector.getInstance().onViewClicked(v);
            if (itemListener != null) {
                itemListener.onItemClick(v, position);
            }
        }

        public String getName() {
            // Concatenating with "" turns the CharSequence into a String.
            return nameView != null ? nameView.getText() + "" : "";
        }
    }

    /**
     * Replaces the key listener that the parent constructor set on the tile.
     */
    class DolbyViewHolder extends ItemViewHolder {
        public DolbyViewHolder(View view) {
            super(view);

            itemLayout.setOnKeyListener((v, keyCode, event) -> onItemKey(v, keyCode, event));
        }

        private boolean onItemKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
            // DPAD_UP is neither consumed nor forwarded, so default focus handling can move
            // upward, for example into the extra view above the tile.
            case KeyEvent.KEYCODE_DPAD_UP:
                return false;
            }

            // Every other key goes to the adapter's current listener, and the key counts as
            // unhandled when no listener is set.
            return keyListener != null && keyListener.onKey(v, keyCode, event);
        }
    }

    /**
     * Creates a vertical wrapper with a hidden ad view above the tile. bindItem shows the ad view
     * only for position 0.
     */
    private static View wrapWithAdView(View adapterView) {
        LinearLayout rootView = new TVCompatLinearLayout(adapterView.getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);

        TVAdView adView = new TVAdView(adapterView.getContext());
        adView.setAdSlot(0, R.layout.layout_definition_ad);
        adView.setId(R.id.rrma_ad_view);
        adView.setVisibility(View.GONE);
        // For a screen height of 1080, this is 8 px of bottom padding.
        int paddingBottom = (int)(16.0F / 2160.0F * AppUtils.getScreenHeight(adapterView.getContext()));
        adView.setPadding(0, 0, 0, paddingBottom);
        rootView.addView(adView);
        rootView.addView(adapterView);
        return rootView;
    }
}
