/*
 * Exposes a HiveView, a horizontally scrolling grid that clips its children, and the root layout
 * containing both. The class declares no bound variables.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ClippingGridBinding6 extends ViewDataBinding {

    public final HiveView hiveView;

    public final ClippingHorizontalScrollGridView gridView;

    public final AutoConstraintLayout rootLayout;

    /**
     * Stores the views as passed, so callers must match the parameter order: hiveView, gridView,
     * then rootLayout.
     */
    protected ClippingGridBinding6(Object _bindingComponent, View _root, int _localFieldCount,
            HiveView hiveView, ClippingHorizontalScrollGridView gridView,
            AutoConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hiveView = hiveView;
        this.gridView = gridView;
        this.rootLayout = rootLayout;
    }
}
