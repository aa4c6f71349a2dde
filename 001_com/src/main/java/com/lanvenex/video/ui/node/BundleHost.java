/*
 * A handle that a ViewNode and its children hold to reach their BundleComponent: it adds or
 * removes drawable elements, runs the component's layout check for a node, and posts a refresh.
 * requestRefresh runs the check directly on the main thread and otherwise posts it to the
 * component. Two hosts are equal when the hash codes of their components are equal; detachHost
 * relies on this to match its host.
 */
package com.lanvenex.video.ui.node;

import com.tencent.qqlivetv.utils.MainThreadChecker;

import app.ui.text.BaseDrawableView;

class BundleHost {
    private final BundleComponent component;
    /**
     * Captured once at creation and the only value that equals compares.
     */
    private final int componentHash;

    private BundleHost(BundleComponent component) {
        this.component = component;
        componentHash = component.hashCode();
    }

    public static BundleHost create(BundleComponent component) {
        return new BundleHost(component);
    }

    void dispatch(BaseDrawableView drawable) {
        component.addElement(drawable);
    }

    void handleEvent(BaseDrawableView callback) {
        component.removeElement(callback);
    }

    void requestRefresh(final ViewNode node) {
        if (MainThreadChecker.isMainThread()) {
            component.requestLayoutIfResized(node);
        } else {
            // Posted to the component because the layout check calls requestLayout, which belongs
            // on the main thread.
            component.post(() -> refresh(node));
        }
    }

    private void refresh(ViewNode node) {
        component.requestLayoutIfResized(node);
    }

    void refresh() {
        component.postRefresh();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BundleHost that = (BundleHost) o;

        return componentHash == that.componentHash;
    }
}
