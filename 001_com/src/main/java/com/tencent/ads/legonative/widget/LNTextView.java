/*
 * Text widget that takes its text, gravity, colour and pixel size from the widget's property list
 * and skips values that count as unset. Each time it is attached to a window it posts event 31000
 * on its EventDispatcher2.
 */
package com.tencent.ads.legonative.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.tencent.ads.legonative.LNProperty;
import com.tencent.ads.legonative.LNRenderer;
import com.tencent.ads.legonative.LNWidget;
import com.tencent.ads.legonative.event.Event;
import com.tencent.ads.legonative.event.EventDispatcher2;
import com.tencent.ads.legonative.utils.LegoUtils;

import java.util.List;

public class LNTextView extends TextView implements LNWidget {

    private String widgetId;
    private int width;
    private int height;

    public LNTextView(Context context) {
        super(context);
        this.widgetId = LegoUtils.generateId(this);
    }

    @Override
    public void applyProperties(List<LNProperty> properties) {
        for (LNProperty property : properties) {
            if ("text".equals(property.getName())) {
                String text = property.getString();
                // Null or empty text is skipped, so the previous text stays.
                if (!TextUtils.isEmpty(text)) {
                    setText(text);
                }
            } else if ("align".equals(property.getName())) {
                int align = property.getIntValue();
                // The value goes straight to setGravity, so it must already be an
                // android.view.Gravity flag combination.
                setGravity(align);
            } else if ("textColor".equals(property.getName())) {
                int color = property.getInt();
                // A value of -1 counts as unset and leaves the current colour.
                if (color != -1) setTextColor(color);
            } else if ("textSize".equals(property.getName())) {
                int textSize = property.getIntValue();
                // The size is in raw pixels and is not scaled by density or font scale: 28 gives
                // 28px on every screen. Zero or negative keeps the current size.
                if (textSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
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
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // This is posted on every attach, so a view that is detached and attached again posts it
        // again.
        EventDispatcher2.getDispatcher(this).postEvent(Event.createEventWithData(31000, this));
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
