/*
 * Holds typed references to the clip grid, hive view and root constraint layout of one layout,
 * assigned once by the protected constructor. Unlike clipGrid, hiveView and rootLayout carry no
 * @NonNull mark.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ClippingGridHiveBinding extends ViewDataBinding {
    @NonNull
    public final ClippingHorizontalScrollGridView clipGrid;

    public final HiveView hiveView;

    public final AutoConstraintLayout rootLayout;

    protected ClippingGridHiveBinding(Object _bindingComponent, View _root, int _localFieldCount, ClippingHorizontalScrollGridView clipGrid, HiveView hiveView, AutoConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clipGrid = clipGrid;
        this.hiveView = hiveView;
        this.rootLayout = rootLayout;
    }
}
