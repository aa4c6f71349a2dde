package com.tencent.qqlivetv.widget;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Accessibility delegate that forwards to the layout manager. It stops while adapter updates are
 * pending or there is no layout manager, so nothing is built from a layout that is out of date.
 */
public class RecyclerAccessibilityDelegate extends AccessibilityDelegateCompat {
    final AccessibilityDelegateCompat itemDelegate;
    final RecyclerView recyclerView;

    /**
     * Delegate for child items, following the same pending-update rule.
     */
    public static class ItemAccessibilityDelegate extends AccessibilityDelegateCompat {
        final RecyclerAccessibilityDelegate owner;

        public ItemAccessibilityDelegate(RecyclerAccessibilityDelegate owner) {
            this.owner = owner;
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(view, info);
            if (this.owner.hasPendingUpdates() || this.owner.recyclerView.getLayoutManager() == null) {
                return;
            }
            this.owner.recyclerView.getLayoutManager().onInitializeAccessibilityNodeInfoForItem(view, info);
        }

        @Override
        public boolean performAccessibilityAction(View view, int action, Bundle args) {
            // The base handling goes first, and the layout manager is asked only if it declines.
            if (super.performAccessibilityAction(view, action, args)) {
                return true;
            }
            if (this.owner.hasPendingUpdates() || this.owner.recyclerView.getLayoutManager() == null) {
                return false;
            }
            return this.owner.recyclerView.getLayoutManager().performAccessibilityActionForItem(view, action, args);
        }
    }

    public RecyclerAccessibilityDelegate(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.itemDelegate = new ItemAccessibilityDelegate(this);
    }

    @Override
    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        accessibilityEvent.setClassName(RecyclerView.class.getName());
        // Only a RecyclerView view with no pending updates is passed to the layout manager.
        if ((view instanceof RecyclerView) && !hasPendingUpdates()) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().onInitializeAccessibilityEvent(accessibilityEvent);
            }
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(view, info);
        info.setClassName(RecyclerView.class.getName());
        if (hasPendingUpdates() || this.recyclerView.getLayoutManager() == null) {
            return;
        }
        this.recyclerView.getLayoutManager().onInitializeAccessibilityNodeInfo(info);
    }

    @Override
    public boolean performAccessibilityAction(View view, int action, Bundle args) {
        if (super.performAccessibilityAction(view, action, args)) {
            return true;
        }
        if (hasPendingUpdates() || this.recyclerView.getLayoutManager() == null) {
            return false;
        }
        return this.recyclerView.getLayoutManager().performAccessibilityAction(action, args);
    }

    public AccessibilityDelegateCompat getItemDelegate() {
        return this.itemDelegate;
    }

    boolean hasPendingUpdates() {
        return this.recyclerView.hasPendingAdapterUpdates();
    }
}
