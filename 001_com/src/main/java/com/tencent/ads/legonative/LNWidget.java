package com.tencent.ads.legonative;

import com.tencent.ads.legonative.event.Event;
import java.util.List;

public interface LNWidget {

    String getWidgetId();

    boolean interceptProperty(String name);

    boolean onEvent(Event event);

    int getWidgetHeight();

    int getWidgetWidth();

    void applyProperties(List<LNProperty> properties);

    void applyRenderer(LNRenderer renderer);

    void setWidgetHeight(int height);

    void setWidgetWidth(int width);
}

