/*
 * Binds a two-frame layout, keeping its left and right frame views, and offers static factories
 * that inflate the dual_frame resource into a binding of this type. The plain inflate takes the
 * default component from DataBindingUtil and delegates to the overload that accepts a component.
 * That overload asks ViewDataBinding to inflate and bind the layout, then casts the result.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

abstract public class FrameBinding extends ViewDataBinding  {

    // views
    @NonNull
    public final AutoFrameLayout mLeftFrame;
    @NonNull
    public final AutoFrameLayout mRightFrame;

    protected FrameBinding(Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull AutoFrameLayout mLeftFrame
        , @NonNull AutoFrameLayout mRightFrame
        ) {
        super(bindingComponent, root, localFieldCount);
        this.mLeftFrame = mLeftFrame;
        this.mRightFrame = mRightFrame;
    }
    @NonNull
    public static FrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default binding component so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on dual_frame being bound to this type; with attachToRoot true the
        // inflated view is added to root.
        return (FrameBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dual_frame, root, attachToRoot, component);
    }
}
