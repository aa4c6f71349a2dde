/*
 * Base view holder for player menu items drawn on a nine-patch panel. The constructor wraps the
 * inflated item in a vertical layout with a hidden ad view above it, then looks up the item's
 * child views. Focus, click, hover and key events on the panel go to the optional
 * secondaryListener, together with the holder's position. Hover enter and exit are turned into
 * focus changes, so pointer input gets the same scale animation and callbacks as remote focus.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.TVAdView;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;

/**
 * 带九宫格的ViewHolder基类
 */
public class BaseItemViewHolder extends RecyclerView.ViewHolder implements View.OnHoverListener, View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Sits in the wrapper layout, outside the passed item view, and starts hidden.
     */
    @SuppressWarnings("unused")
    public final TVAdView adView;
    public FocusScaleAnimation focusAnimation = new FocusScaleAnimation(false);
    /**
     * Receives all input; the inflated layout must contain menu_item_panel, or the constructor
     * fails when it sets the listeners.
     */
    public NinePatchFrameLayout panel;
    // 当前条目的位置
    public int position;
    public LinearLayout iconContainer;
    public ImageView icon;
    public TextView titleView;
    public ImageView cornerIcon;
    public MenuTitleTagsView titleTags;
    public ImageView badgeIcon;
    public ImageView checkIcon;
    public ImageView arrowIcon;
    public ImageView markIcon;
    public FrameLayout newTagContainer;
    /**
     * May stay null; click, focus and hover then do only their local work.
     */
    protected OnMenuSecondaryHolderListener secondaryListener; // ViewHolder的事件监听器

    public BaseItemViewHolder(View itemView) {
        // The wrapper, not the passed view, becomes this holder's itemView. The child lookups
        // below search the passed view, where those children live; only the ad view is looked up
        // from the wrapper, because it lies outside the passed view.
        super(wrapWithAdView(itemView));
        panel = itemView.findViewById(R.id.menu_item_panel);
        icon = itemView.findViewById(R.id.menu_item_icon);
        iconContainer = itemView.findViewById(R.id.menu_item_icon_container);
        titleView = itemView.findViewById(R.id.menu_item_title);
        cornerIcon = itemView.findViewById(R.id.menu_item_corner_icon);
        titleTags = itemView.findViewById(R.id.menu_item_title_tags);
        badgeIcon = itemView.findViewById(R.id.menu_item_badge_icon);
        checkIcon = itemView.findViewById(R.id.menu_item_check_icon);
        arrowIcon = itemView.findViewById(R.id.menu_item_arrow_icon);
        markIcon = itemView.findViewById(R.id.menu_item_mark_icon);
        newTagContainer = itemView.findViewById(R.id.menu_item_new_tag_container);
        // 广告位在外层包装布局中
        adView = this.itemView.findViewById(R.id.menu_item_ad_view);
        panel.setFocusable(true);
        panel.setClickable(true);
        // 监听Hover焦点
        panel.setOnHoverListener(this);
        panel.setOnFocusChangeListener(this);
        panel.setOnClickListener(this);
        // Keys go through dispatchKey, which returns false when there is no listener, so the key
        // keeps its default handling.
        panel.setOnKeyListener((v, keyCode, event) -> dispatchKey(v, keyCode, event));
    }

    private boolean dispatchKey(View v, int keyCode, KeyEvent event) {
        if (secondaryListener != null) {
            return secondaryListener.onKey(v, keyCode, event);
        }
        return false;
    }

    /**
     * The ad view is added first, so it sits above the item. It starts GONE, and its bottom
     * padding is the screen height times a fixed factor, so the gap scales with the screen.
     */
    private static View wrapWithAdView(View itemView) {
        LinearLayout linearLayout = new TVCompatLinearLayout(itemView.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TVAdView adView = new TVAdView(itemView.getContext());
        adView.setAdSlot(0, R.layout.menu_item_ad_slot);
        adView.setId(R.id.menu_item_ad_view);
        adView.setVisibility(View.GONE);
        int paddingBottom = (int) (AppUtils.getScreenHeight(itemView.getContext()) * 0.0074074073F);
        adView.setPadding(0, 0, 0, paddingBottom);
        linearLayout.addView(adView);
        linearLayout.addView(itemView);
        return linearLayout;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (secondaryListener != null) {
            secondaryListener.onHolderClick(v, position);
        }
    }

    // 焦点监听
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The scale animation runs before the listener, so it plays even when no listener is set.
        focusAnimation.onItemFocused(panel, hasFocus);
        if (secondaryListener != null) {
            secondaryListener.onHolderFocus(v, hasFocus, position);
        }
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        // Stays false, so the hover event is reported as not consumed after it has been mapped to
        // a focus change.
        boolean processed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                onFocusChange(v, true);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                onFocusChange(v, false);
                break;
        }
        // return true 表示hover事件已经消费
        return processed;
    }
}
