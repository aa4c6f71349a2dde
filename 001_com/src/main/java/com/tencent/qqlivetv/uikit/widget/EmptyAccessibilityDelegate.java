/*
 * An accessibility delegate that blocks a view's accessibility work: events are neither populated
 * nor sent, and node info is left unfilled. Actions report success without running, and child
 * event requests are refused. apply installs one shared instance on a view unless debug logging or
 * the accessibility switch is on.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * 一个空的AccessibilityDelegate实现
 */
public class EmptyAccessibilityDelegate extends View.AccessibilityDelegate {

    /**
     * A single stateless instance is shared by every view that apply touches.
     */
    private static View.AccessibilityDelegate EMPTY = new EmptyAccessibilityDelegate();

    public static void apply(View view) {
        if (null == view) {
            return;
        }
        
        if(TVCommonLog.isDebug()){
            return;
        }

        if (sOpenAccessibility) {
            return;
        }
        view.setAccessibilityDelegate(EMPTY);
    }
    
    /**
     * Read only inside apply. Changing it affects later calls and leaves views that already
     * received EMPTY unchanged.
     */
    private static boolean sOpenAccessibility = false;
    
    public static void setOpenAccessibility(boolean isOpenAccessibility){
        sOpenAccessibility = isOpenAccessibility;
    }


    /**
     * Returning true ends dispatch without populating the event from the host or its children.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host,
                                                      AccessibilityEvent event) {
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {

    }

    @Override
    public void onInitializeAccessibilityEvent(View host,
                                               AccessibilityEvent event) {

    }


    @Override
    public void onInitializeAccessibilityNodeInfo(View host,
                                                  AccessibilityNodeInfo info) {

    }

    @Override
    public void addExtraDataToAccessibilityNodeInfo(View host,
                                                    AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) {

    }

    /**
     * Reports the action as handled without performing it.
     */
    @Override
    public boolean performAccessibilityAction(View host, int action,
                                              Bundle args) {
        return true;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {

    }

    @Override
    public void sendAccessibilityEventUnchecked(View host,
                                                AccessibilityEvent event) {

    }

    /**
     * Returning false stops a child's event from being sent on through this parent.
     */
    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                                                   AccessibilityEvent event) {
        return false;
    }

}
