/*
 * Builds its children from a JSON subviews array, stacks them in a FrameLayout, and reports to the
 * parent once every child has reported back. applyProperties asks the renderer to build each
 * child, records each child id in widgetStatMap with state 0, and picks the last child that
 * intercepts keyEvent as the target for key input and for events 30020 and 30021. onEvent later
 * moves a tracked child to 1 on event 31000 or to -1 on 31001, and checkAllSubWidgetStat decides
 * whether this layout posts its own 31000. applyRenderer must run before a subviews property is
 * applied, because the child loop calls the renderer.
 */
package com.tencent.ads.legonative.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.ads.legonative.LNProperty;
import com.tencent.ads.legonative.LNRenderer;
import com.tencent.ads.legonative.LNWidget;
import com.tencent.ads.legonative.event.Event;
import com.tencent.ads.legonative.event.EventDispatcher2;
import com.tencent.ads.legonative.utils.LegoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LNFrameLayout extends FrameLayout implements LNWidget {

    /**
     * Child widget id mapped to its state: 0 until it reports, 1 after its 31000 event, -1 after
     * its 31001 event.
     */
    private Map<String, Integer> widgetStatMap = new HashMap<>();

    private LNRenderer renderer;
    private int width;
    private int height;
    private boolean isSubWidgetsReady;
    /**
     * Last child, in subviews order, whose interceptProperty("keyEvent") returned true; a later
     * such child replaces an earlier one.
     */
    private View keyListener;
    private String widgetId;

    public LNFrameLayout(Context context) {
        super(context);
        widgetId = LegoUtils.generateId(this);
    }

    @Override
    public void applyRenderer(LNRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void applyProperties(List<LNProperty> properties) {
        for (LNProperty property : properties) {
            if ("padding".equals(property.getName())) {
                int[] values = property.getPadding();
                // Expects four values in setPadding order: left, top, right, bottom.
                setPadding(values[0], values[1], values[2], values[3]);
            } else if ("background".equals(property.getName())) {
                setBackgroundColor(property.getInt());
            } else if ("clip".equals(property.getName())) {
                setClipChildren(property.getBoolean());
            } else if ("subviews".equals(property.getName())) {
                Object value = property.getValue();
                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject child = array.optJSONObject(i);
                        // The child is built with this layout as its parent; a null result is
                        // neither added nor tracked.
                        LNWidget w = renderer.renderWidget(child, this);
                        if (w != null) {
                            View v = (View) w;
                            addView(v);
                            if (w.interceptProperty("keyEvent")) {
                                keyListener = v;
                            }
                            widgetStatMap.put(w.getWidgetId(), 0);
                        }
                    }
                    // Until this flag is set checkAllSubWidgetStat returns 0, so events handled
                    // before the loop ends cannot report completion from a partly filled map.
                    isSubWidgetsReady = true;
                    // Covers children that reported during the loop, and an empty array, where the
                    // map has no values and the check returns 1 at once.
                    if (checkAllSubWidgetStat() == 1) {
                        EventDispatcher2.getDispatcher(this).postEvent(Event.createEventWithData(31000, this));
                    }
                }
            }
        }
    }

    @Override
    public void setWidgetWidth(int width) {
        this.width = width;
    }

    @Override
    public void setWidgetHeight(int height) {
        this.height = height;
    }

    @Override
    public String getWidgetId() {
        return widgetId;
    }

    @Override
    public int getWidgetWidth() {
        // 0 means no width was set, so the screen width is the fallback.
        return width == 0 ? LegoUtils.getScreenWidth() : width;
    }

    @Override
    public int getWidgetHeight() {
        return height == 0 ? LegoUtils.getScreenHeight() : height;
    }

    @Override
    public boolean interceptProperty(String name) {
        if (name.equals("subviews")) {
            return true;
        }
        if (name.equals("keyEvent")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onEvent(Event event) {
        if (event.getId() == 31000) {
            Object data = event.getData();
            if (data instanceof LNWidget) {
                LNWidget widget = (LNWidget) data;
                // Ids not in the map, that is widgets not built by this layout's subviews loop,
                // are ignored.
                if (widgetStatMap.containsKey(widget.getWidgetId())) {
                    widgetStatMap.put(widget.getWidgetId(), 1);

                    int stat = checkAllSubWidgetStat();
                    if (stat == 1) {
                        EventDispatcher2.getDispatcher(this).postEvent(Event.createEventWithData(31000, this));
                    }
                }
            }
        }
        else if (event.getId() == 31001) {
            Object data = event.getData();
            if (data instanceof LNWidget) {
                LNWidget widget = (LNWidget) data;
                if (widgetStatMap.containsKey(widget.getWidgetId())) {
                    // A single failing child is passed upward at once, without waiting for the
                    // others.
                    widgetStatMap.put(widget.getWidgetId(), -1);

                    EventDispatcher2.getDispatcher(this).postEvent(Event.createEventWithData(31001, this));
                }
            }
        }
        else if (event.getId() == 30020) {
            // Events 30020 and 30021 go only to keyListener and its answer is returned; without
            // one the result is false.
            if (keyListener != null && keyListener instanceof LNWidget) {
                return ((LNWidget) keyListener).onEvent(event);
            }
        }
        else if (event.getId() == 30021) {
            if (keyListener != null && keyListener instanceof LNWidget) {
                return ((LNWidget) keyListener).onEvent(event);
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // All key events go to keyListener; without one the event is reported as unhandled and
        // FrameLayout's own dispatch is skipped.
        if (keyListener != null) {
            return keyListener.dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * Returns 0 before the children are built or while the first non-1 state seen is 0, -1 when
     * the first non-1 state seen is -1, and 1 when every state is 1; for example {a:1, b:1} gives
     * 1.
     */
    private int checkAllSubWidgetStat() {
        if (!isSubWidgetsReady) {
            return 0;
        }
        for (Integer stat : widgetStatMap.values()) {
            if (stat == 0) {
                return 0;
            }
            if (stat == -1) {
                return -1;
            }
        }
        return 1;
    }
}
