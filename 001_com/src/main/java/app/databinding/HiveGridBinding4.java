package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

/**
 * ClassName HiveGridBinding4
 */
public abstract class HiveGridBinding4 extends ViewDataBinding {

    public final HiveView hiveView;
    public final ClippingHorizontalScrollGridView gridView;
    public final AutoConstraintLayout rootLayout;

    /**
     * Constructor of HiveGridBinding4 .
     *
     * @param bindingComponent binding component
     * @param root root
     * @param localFieldCount localFieldCount
     * @param hiveView hiveView
     * @param gridView gridView
     * @param rootLayout rootLayout
     **/
    protected HiveGridBinding4(Object bindingComponent, View root, int localFieldCount,
        HiveView hiveView,
        ClippingHorizontalScrollGridView gridView,
        AutoConstraintLayout rootLayout) {
        // The local field count sizes observable slots in the base class.
        super(bindingComponent, root, localFieldCount);
        this.hiveView = hiveView;
        this.gridView = gridView;
        this.rootLayout = rootLayout;
    }
}
