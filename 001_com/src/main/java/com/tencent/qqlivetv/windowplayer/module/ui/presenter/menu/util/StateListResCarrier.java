/*
 * Carries a type code together with a map of state drawables keyed by name, and reports whether
 * that map is complete.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.graphics.drawable.Drawable;

import java.util.Map;

public class StateListResCarrier {
    private final int type;
    private Map<String, Drawable> drawables;

    public StateListResCarrier(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Map<String, Drawable> getDrawables() {
        return drawables;
    }

    // complete when exactly four state drawables are present and none is null
    public boolean isComplete() {
        Map<String, Drawable> map = drawables;
        // A null map, as before setDrawables is called, counts as incomplete.
        if (map == null || map.isEmpty()) {
            return false;
        } else if (map.size() != 4) {
            return false;
        } else {
            for (Map.Entry<String, Drawable> entry : map.entrySet()) {
                if (entry.getValue() == null) {
                    return false;
                }
            }

            return true;
        }
    }

    public void setDrawables(Map<String, Drawable> drawables) {
        // The map is stored as given, so later changes made by the caller show in isComplete.
        this.drawables = drawables;
    }
}
