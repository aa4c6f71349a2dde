/*
 * Abstract base type for widget items, declaring no members itself.
 */
package com.lanvenex.video.widget;

public abstract class AbstractWidgetItem {
}
