/*
 * Exposes the horizontal scroll grid of the clipping grid layout as a typed field and offers
 * static factories that inflate that layout. Both public inflate overloads pass the library's
 * default binding component: the one without a parent goes through inflateDefault, the other
 * through inflateWithParent. Both paths end in inflateInternal with
 * ResourceIds2.clippingGridLayout.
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
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

public abstract class ClippingGridBinding2 extends ViewDataBinding {
    @NonNull
    public final ClippingHorizontalScrollGridView gridView;

    protected ClippingGridBinding2(Object _bindingComponent, View _root, int _localFieldCount, ClippingHorizontalScrollGridView gridView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gridView = gridView;
    }

    @NonNull
    public static ClippingGridBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflateDefault(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClippingGridBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflateWithParent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ClippingGridBinding2 inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast throws ClassCastException if the binding created for this layout is not a
        // ClippingGridBinding2.
        return (ClippingGridBinding2)inflateInternal(inflater, ResourceIds2.clippingGridLayout, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ClippingGridBinding2 inflateDefault(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the view comes back unattached, and
        // LayoutInflater drops the root element's layout attributes, so the caller must add the
        // view and give it layout params.
        return (ClippingGridBinding2)inflateInternal(inflater, ResourceIds2.clippingGridLayout, null, false, component);
    }
}
