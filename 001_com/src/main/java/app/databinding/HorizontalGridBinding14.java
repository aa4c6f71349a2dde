/*
 * Holds references to a HiveView, a constraint layout and a horizontal scroll grid, and offers
 * static inflate methods that build the binding from one fixed layout resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

public abstract class HorizontalGridBinding14 extends ViewDataBinding {

    @NonNull
    public final HiveView hiveView;

    @NonNull
    public final TVCompatConstraintLayout constraintLayout;

    @NonNull
    public final ClippingHorizontalScrollGridView gridView;

    protected HorizontalGridBinding14(Object obj, View view, int i, HiveView hiveView, TVCompatConstraintLayout tVCompatConstraintLayout, ClippingHorizontalScrollGridView clippingHorizontalScrollGridView) {
        super(obj, view, i);
        this.hiveView = hiveView;
        this.constraintLayout = tVCompatConstraintLayout;
        this.gridView = clippingHorizontalScrollGridView;
    }

    /**
     * Delegates to the four-argument form with the default component from DataBindingUtil, which
     * is null unless one has been set.
     */
    @NonNull
    public static HorizontalGridBinding14 inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HorizontalGridBinding14 inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent, @Nullable Object obj) {
        // Inflates ResourceIds2.horizontalGridLayout, adding the root to viewGroup when
        // attachToParent is true. The cast succeeds only if that layout's binding is this type or
        // a subclass; otherwise it throws ClassCastException.
        return (HorizontalGridBinding14) ViewDataBinding.inflateInternal(layoutInflater, ResourceIds2.horizontalGridLayout, viewGroup, attachToParent, obj);
    }
}
