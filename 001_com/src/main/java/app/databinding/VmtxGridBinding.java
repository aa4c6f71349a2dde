/*
 * Abstract binding base for a layout with a main scroll grid, three clipping scroll grids, a
 * VMTXLinearLayout and a frame layout, all exposed as public final fields. Unlike its siblings it
 * can create itself: both static inflate methods inflate the same layout through inflateInternal
 * and return the binding for it. Callers then reach the views through the fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXLinearLayout;

public abstract class VmtxGridBinding extends ViewDataBinding {

    public final HorizontalScrollGridView mainGrid;

    public final ClippingHorizontalScrollGridView clipGridOne;

    public final ClippingHorizontalScrollGridView clipGridTwo;

    public final ClippingHorizontalScrollGridView clipGridThree;

    public final VMTXLinearLayout vmtxLayout;

    public final AutoFrameLayout frameLayout;

    /**
     * Delegates with DataBindingUtil's default component, which is null unless one was set through
     * DataBindingUtil.setDefaultComponent.
     */
    public static VmtxGridBinding inflate(LayoutInflater _inflater) {
        return inflate(_inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VmtxGridBinding inflate(LayoutInflater _inflater, Object _bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself. inflateInternal returns a ViewDataBinding, hence the cast.
        return (VmtxGridBinding) inflateInternal(_inflater, com.lanvenex.video.ResourceIds2.m7, null, false, _bindingComponent);
    }

    /**
     * The constructor only records the six views after ViewDataBinding has stored the component,
     * root and local field count.
     */
    protected VmtxGridBinding(Object _bindingComponent, View _root, int _localFieldCount, HorizontalScrollGridView mainGrid, ClippingHorizontalScrollGridView clipGridOne, ClippingHorizontalScrollGridView clipGridTwo,
            ClippingHorizontalScrollGridView clipGridThree, VMTXLinearLayout vmtxLayout, AutoFrameLayout frameLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        
        this.mainGrid = mainGrid;
        this.clipGridOne = clipGridOne;
        this.clipGridTwo = clipGridTwo;
        this.clipGridThree = clipGridThree;
        this.vmtxLayout = vmtxLayout;
        this.frameLayout = frameLayout;
    }

}
