/*
 * A base component that owns a ComponentGroup of subcomponents and forwards its own lifecycle to
 * it. onCreate attaches them all, and onMeasure has them prepare layout after the base measure.
 * Visibility changes are dispatched to the group, and onDestroy detaches everything. Subcomponents
 * contribute drawing through attachSubComponent, which adds every given LayoutToken as an element
 * of this component.
 */
package com.tencent.qqlivetv.arch.yjview.subcomponent;

import com.lanvenex.video.hive.BaseComponent;

import app.component.ComponentGroup;
import app.component.ComponentHost;
import app.component.SubComponent;

import layout.ComponentLayout;
import app.ui.component.LayoutToken;

public abstract class BaseOwnerComponent extends BaseComponent implements ComponentHost {

    private ComponentGroup ownerHelper;

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        getOwnerHelper().dispatchVisibility(visible);
    }

    @Override
    public void attachSubComponent(SubComponent subComponent, LayoutToken... tokens) {
        for (LayoutToken token : tokens) {
            addElement(token);
        }
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(l, t, changed, layoutSize);
        getOwnerHelper().prepareLayoutAll();
    }

    public void releaseOwner() {
        ownerHelper.detachAll();
    }

    /**
     * Created lazily on first use, so the lifecycle hooks that go through this getter can run in
     * any order.
     */
    public ComponentGroup getOwnerHelper() {
        if (ownerHelper == null) {
            ownerHelper = new ComponentGroup(this);
        }
        return ownerHelper;
    }

    @Override
    public void onCreate() {
        getOwnerHelper().attachAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseOwner();
    }
}
