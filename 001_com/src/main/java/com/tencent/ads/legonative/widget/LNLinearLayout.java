/*
 * Vertical or horizontal container widget that takes its orientation and background colour from
 * the widget's property list. Its stored width and height fall back to the screen size when zero.
 */
package com.tencent.ads.legonative.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.tencent.ads.legonative.LNProperty;
import com.tencent.ads.legonative.LNRenderer;
import com.tencent.ads.legonative.LNWidget;
import com.tencent.ads.legonative.event.Event;
import com.tencent.ads.legonative.utils.LegoUtils;

import java.util.List;

public class LNLinearLayout extends LinearLayout implements LNWidget {

    private String widgetId;
    private int width;
    private int height;

    public LNLinearLayout(Context context) {
        super(context);
        this.widgetId = LegoUtils.generateId(this);
    }

    @Override
    public void applyProperties(List<LNProperty> properties) {
        // The default is VERTICAL, so each call without an orientation property resets the layout
        // to vertical.
        int orientation = LinearLayout.VERTICAL;
        for (LNProperty property : properties) {
            if ("orientation".equals(property.getName())) {
                // Only the exact string "vertical" gives VERTICAL. Any other value, such as
                // "Vertical" or null, gives HORIZONTAL. A later orientation property overrides an
                // earlier one.
                orientation = "vertical".equals(property.getString()) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
            } else if ("background".equals(property.getName())) {
                setBackgroundColor(property.getInt());
            }
        }
        setOrientation(orientation);
    }

    @Override
    public void applyRenderer(LNRenderer renderer) {
    }

    @Override
    public int getWidgetHeight() {
        // Zero stands for unset and is replaced by the screen height. Any other value is returned
        // unchanged.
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
    public void setWidgetHeight(int height) {
        this.height = height;
    }

    @Override
    public void setWidgetWidth(int width) {
        this.width = width;
    }
}
