/*
 * Draws one tab of the player's function menu in one of two forms: a text form or a square
 * selected form. onMeasure chooses the form from the stored menu entry. Type 32 counts as
 * selected, which makes the tab height by height with a centred indicator bar instead of the
 * title. setTabData stores every entry and requests layout when the text or the selected state
 * changes, and focus changes only recolour the title.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.player.presenter.PlayerMenuPresenter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

/**
 * 功能Tab（未选中和选中）
 * 可根据{@link FunctionTabComponent#isTabSelected}判断这是否是现在被选择的Tab
 */
public class FunctionTabComponent extends TVBaseComponent {
    ImageComponent backgroundView;
    ImageComponent outlineView;
    MarqueeTextDrawable titleView;
    ImageComponent iconView;
    ImageComponent selectedIconView;
    private PlayerMenuPresenter.MenuEntry tabItem;

    private boolean isTabSelected() {
        // With no entry yet, the tab counts as not selected.
        if (tabItem == null) {
            return false;
        }
        return tabItem.getType() == 32;
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        titleView.setTextColor(resolveColor(focused ? ResourceIds.tabTextFocused : ResourceIds.tabTextNormal));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, size);

        int width = getWidth();
        int height = getHeight();
        // Drawables are swapped on every measure pass, so a new tabItem followed by requestLayout
        // is enough to switch forms.
        if (!isTabSelected()) {
            backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.tabBackgroundNormal));
            outlineView.setDrawable(DrawableGetter.getDrawable(R.drawable.tabOutlineNormal));
            iconView.setDrawable(null);
            selectedIconView.setDrawable(null);
            // Background, outline and title all extend 20 past each edge, and both indicators get
            // null drawables.
            backgroundView.setDesignRect(-20, -20, width + 20, height + 20);
            outlineView.setDesignRect(-20, -20, width + 20, height + 20);
            titleView.setDesignRect(-20, -20, width + 20, height + 20);
            size.setMeasuredSize(width, height);
        } else {
            backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.tabBackgroundSelected));
            outlineView.setDrawable(DrawableGetter.getDrawable(R.drawable.tabOutlineSelected));
            iconView.setDrawable(DrawableGetter.getDrawable(R.drawable.tabIndicator));
            selectedIconView.setDrawable(DrawableGetter.getDrawable(R.drawable.tabIndicatorFocused));
            final int OUTLINE_SIZE = 20;
            backgroundView.setDesignRect(-OUTLINE_SIZE, -OUTLINE_SIZE, height + OUTLINE_SIZE, height + OUTLINE_SIZE);
            outlineView.setDesignRect(-OUTLINE_SIZE, -OUTLINE_SIZE, height + OUTLINE_SIZE, height + OUTLINE_SIZE);
            final int ICON_ATTR_WIDTH = 38;
            final int ICON_ATTR_HEIGHT = 8;
            // Centres the 38 by 8 indicator in the square: with a height of 80, left is (80 - 38)
            // / 2 = 21 and top is (80 - 8) / 2 = 36.
            int left = (height - ICON_ATTR_WIDTH) / 2;
            int top = (height - ICON_ATTR_HEIGHT) / 2;
            iconView.setDesignRect(left, top, left + ICON_ATTR_WIDTH, top + ICON_ATTR_HEIGHT);
            selectedIconView.setDesignRect(left, top, left + ICON_ATTR_WIDTH, top + ICON_ATTR_HEIGHT);
            // A zero-size rect hides the title in the selected form while its text is kept.
            titleView.setDesignRect(0, 0, 0, 0);
            size.setMeasuredSize(height, height);
        }
    }

    public void setTabData(PlayerMenuPresenter.MenuEntry item) {
        // This is read before tabItem is replaced so that the old and new selected states can be
        // compared.
        boolean wasSelected = isTabSelected();
        tabItem = item;
        // item must be non-null, because getText is called on it without a check.
        String text = item.getText();
        // Text and content description are updated only when the text changes; layout is also
        // requested when the selected state changes. The item itself is stored every time so the
        // selected state stays current.
        if (!TextUtils.equals(titleView.getText(), text)) {
            setContentDescription(text);
            titleView.setText(text);
            requestLayout();
        } else if (wasSelected != isTabSelected()) {
            requestLayout();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, outlineView, titleView, iconView, selectedIconView);
        setUnfocusedElement(iconView);
        setFocusedElement(outlineView, selectedIconView);
        titleView.setTextSize(32);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.tabTextNormal));
        titleView.setGravity(Gravity.CENTER);
    }

}
