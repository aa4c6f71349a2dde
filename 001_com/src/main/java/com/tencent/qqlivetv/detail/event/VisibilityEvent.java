/*
 * Carries one visible flag, fixed once by the constructor.
 */
package com.tencent.qqlivetv.detail.event;

public class VisibilityEvent {

    public final boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }

}
