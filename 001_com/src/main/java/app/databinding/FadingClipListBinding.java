/*
 * Binds a hive view and a fading clip recycler view from one layout and offers inflate factories
 * for it. The three-argument inflate fills in DataBindingUtil's default component and forwards to
 * the four-argument overload, which inflates ResourceIds2.fadingClipListLayout via inflateInternal
 * and casts the result to this type.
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
import com.lanvenex.video.widget.component.FadingClipRecyclerView;

public abstract class FadingClipListBinding extends ViewDataBinding {
    @NonNull
    public final HiveView hiveView;

    @NonNull
    public final FadingClipRecyclerView recyclerView;

    protected FadingClipListBinding(Object _bindingComponent, View _root, int _localFieldCount, HiveView hiveView, FadingClipRecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hiveView = hiveView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static FadingClipListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FadingClipListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // If the binding created for this layout is of another class, this cast throws
        // ClassCastException. With attachToRoot true and a non-null root, the view is added to
        // root.
        return (FadingClipListBinding)inflateInternal(inflater, ResourceIds2.fadingClipListLayout, root, attachToRoot, component);
    }
}
