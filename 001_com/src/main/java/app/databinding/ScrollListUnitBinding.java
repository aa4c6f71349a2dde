/*
 * Wraps a single scroll list unit view and inflates its layout. The three-argument inflate passes
 * DataBindingUtil's default component to the four-argument one. That overload inflates
 * ResourceIds2.scrollListUnitLayout with inflateInternal and casts the result, throwing
 * ClassCastException if the layout's binding is another type.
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
import com.tencent.qqlivetv.search.fragment.ScrollListUnitView;

public abstract class ScrollListUnitBinding extends ViewDataBinding {

    @NonNull
    public final ScrollListUnitView listView;


    protected ScrollListUnitBinding(Object _bindingComponent, View _root, int _localFieldCount, ScrollListUnitView listView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
    }

    @NonNull
    public static ScrollListUnitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ScrollListUnitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true and a non-null root, the inflated view is added to root during
        // inflation. With a null root, the layout's own root params are not applied.
        return (ScrollListUnitBinding)inflateInternal(inflater, ResourceIds2.scrollListUnitLayout, root, attachToRoot, component);
    }

}
