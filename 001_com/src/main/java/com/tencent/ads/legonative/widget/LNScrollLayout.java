/*
 * Scrolling container. applyProperties builds a NestedScrollView (vertical) or
 * HorizontalScrollView that holds a single inner LinearLayout. The one-argument addView then
 * routes later children into that inner layout instead of this LinearLayout. The scroll view
 * itself is attached with super.addView, so it bypasses that redirect.
 */
package com.tencent.ads.legonative.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.tencent.ads.legonative.LNProperty;
import com.tencent.ads.legonative.LNRenderer;
import com.tencent.ads.legonative.LNWidget;
import com.tencent.ads.legonative.event.Event;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;

import java.util.List;

public class LNScrollLayout extends LinearLayout implements LNWidget {

    private static final String TAG = LNScrollLayout.class.getSimpleName();

    private String widgetId;
    private int width;
    private int height;

    /**
     * Null until applyProperties runs, so children added before then are dropped with a warning.
     */
    private LinearLayout contentLayout;

    public LNScrollLayout(Context context) {
        super(context);
        this.widgetId = LegoUtils.generateId(this);
    }

    private ViewGroup createScrollView(boolean vertical) {
        return vertical ? new NestedScrollView(getContext()) : new HorizontalScrollView(getContext());
    }

    private void initScrollView(boolean isVertical) {
        ViewGroup scrollView = createScrollView(isVertical);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(isVertical ? VERTICAL : HORIZONTAL);
        // A scroll view holds one direct child, so all widget children go into contentLayout
        // rather than into the scroll view.
        scrollView.addView(contentLayout);

        // This must be super.addView. The overridden addView would try to put the scroll view
        // inside contentLayout.
        super.addView(scrollView);
    }

    /**
     * Only this one-argument overload is redirected. Other addView overloads still add straight to
     * this LinearLayout.
     */
    @Override
    public void addView(View child) {
        if (contentLayout != null) {
            contentLayout.addView(child);
        } else {
            LegoLog.warn(TAG, "addView failed because contentLayout is null");
        }
    }

    @Override
    public void applyProperties(List<LNProperty> properties) {
        boolean vertical = true;

        for (LNProperty property : properties) {
            if ("orientation".equals(property.getName())) {
                // The default is vertical. Any orientation string other than exactly "vertical"
                // makes it horizontal.
                vertical = "vertical".equals(property.getString());
            }
        }

        // Each call builds and adds a new scroll view and points contentLayout at its inner
        // layout.
        initScrollView(vertical);
    }

    @Override
    public void applyRenderer(LNRenderer renderer) {

    }

    @Override
    public int getWidgetHeight() {
        return height == 0 ? LegoUtils.getScreenHeight() : height;
    }

    @Override
    public String getWidgetId() {
        return widgetId;
    }

    @Override
    public int getWidgetWidth() {
        return width == 0 ? LegoUtils.getScreenWidth() : width;
    }

    @Override
    public boolean interceptProperty(String name) {
        return false;
    }

    @Override
    public boolean onEvent(Event event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LegoLog.debug(TAG, event.toString());
        return super.onTouchEvent(event);
    }

    @Override
    public void setWidgetHeight(int height) {
        this.height = height;
    }

    @Override
    public void setWidgetWidth(int width) {
        this.width = width;
    }
}
