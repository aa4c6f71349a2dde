/*
 * Exposes a vertical grid that clips its children, inside the root constraint layout. No variables
 * are bound.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.ClippingVerticalGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class VerticalGridBinding6 extends ViewDataBinding {

    public final AutoConstraintLayout rootLayout;

    public final ClippingVerticalGridView gridView;

    /**
     * Stores the root layout and the grid in parameter order.
     */
    protected VerticalGridBinding6(Object _bindingComponent, View _root, int _localFieldCount,
            AutoConstraintLayout rootLayout, ClippingVerticalGridView gridView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.gridView = gridView;
    }
}
