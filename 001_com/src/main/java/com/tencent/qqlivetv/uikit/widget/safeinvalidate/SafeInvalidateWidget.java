package com.tencent.qqlivetv.uikit.widget.safeinvalidate;

/**
 * Marks a layout that redraws itself whole when a child invalidates only part of it, on the
 * platforms where partial redraws leave stale pixels.
 */
public interface SafeInvalidateWidget {
}
