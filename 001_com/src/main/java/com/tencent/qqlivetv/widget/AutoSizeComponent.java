package com.tencent.qqlivetv.widget;

/**
 * Marks a component that measures its own content and reports the visible size back to the
 * layout that measures it (CPTitleComponent reports its icon-plus-text width).
 */
public interface AutoSizeComponent {
}
