package com.tencent.qqlivetv.widget;

/**
 * Marks a component that draws the whole of its view, so no placeholder is made for it.
 */
public interface ComponentWidget {
}
