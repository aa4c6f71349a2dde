/*
 * Exposes the views of a two-column layout as final fields: two clipping vertical grids, four
 * frame layouts, a barrier, a divider and the containing constraint layout. It declares no bound
 * variables and no binding logic, so it is only a typed handle on views that a concrete subclass
 * locates and hands to the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.ClippingVerticalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

public abstract class ClippingGridBinding4 extends ViewDataBinding {

    public final Barrier barrier;
    public final AutoFrameLayout leftLayout;
    public final AutoFrameLayout rightLayout;
    public final ClippingVerticalScrollGridView leftGrid;
    public final AutoFrameLayout topLayout;
    public final AutoFrameLayout bottomLayout;
    public final AutoConstraintLayout contentLayout;
    public final ClippingVerticalScrollGridView rightGrid;
    public final View divider;

    /**
     * The base class gets the root and observable slot count first; each view is then stored as
     * passed, so argument order must match the field each value is meant for.
     */
    protected ClippingGridBinding4(Object _bindingComponent, View _root, int _localFieldCount,
            Barrier barrier, AutoFrameLayout leftLayout, AutoFrameLayout rightLayout,
            ClippingVerticalScrollGridView leftGrid, AutoFrameLayout topLayout,
            AutoFrameLayout bottomLayout, AutoConstraintLayout contentLayout,
            ClippingVerticalScrollGridView rightGrid, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.leftGrid = leftGrid;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.contentLayout = contentLayout;
        this.rightGrid = rightGrid;
        this.divider = divider;
    }

}
