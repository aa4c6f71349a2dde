/*
 * Reports whether an object is currently selected.
 */
package com.tencent.qqlivetv.widget;

public interface Selectable {
    boolean isSelected();
}
