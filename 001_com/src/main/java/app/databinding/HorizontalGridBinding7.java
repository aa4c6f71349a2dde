/*
 * Wraps the single grid view of the clipping_horizontal_grid layout and provides static helpers
 * that inflate that layout and return its binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

public abstract class HorizontalGridBinding7 extends ViewDataBinding {

    public final ClippingHorizontalScrollGridView gridView;

    protected HorizontalGridBinding7(Object _bindingComponent, View _root, int _localFieldCount,
            ClippingHorizontalScrollGridView gridView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gridView = gridView;
    }

    /**
     * Uses the default binding component set on DataBindingUtil, which may be null.
     */
    public static HorizontalGridBinding7 inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HorizontalGridBinding7 inflate(LayoutInflater inflater,
            Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view itself; the cast assumes the layout's binding is of this type.
        return (HorizontalGridBinding7) ViewDataBinding.inflateInternal(inflater, R.layout.clipping_horizontal_grid, null, false,
                component);
    }
}
