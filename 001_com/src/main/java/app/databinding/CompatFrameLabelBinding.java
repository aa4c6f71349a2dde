/*
 * Binds a label made of a frame, an icon and a text view, each kept in a final field that the
 * protected constructor sets. The three-argument inflate supplies the default binding component
 * and delegates to the four-argument overload, which inflates ResourceIds2.compatFrameLabelLayout
 * through inflateInternal and casts the result.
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
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class CompatFrameLabelBinding extends ViewDataBinding {
    // TV兼容的FrameLayout
    @NonNull
    public final TVCompatFrameLayout frameLayout;

    // 图标
    @NonNull
    public final TVCompatImageView iconView;

    // 文字
    @NonNull
    public final TVCompatTextView labelText;

    protected CompatFrameLabelBinding(Object _bindingComponent, View _root, int _localFieldCount, TVCompatFrameLayout frameLayout,
                                      TVCompatImageView iconView, TVCompatTextView labelText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.iconView = iconView;
        this.labelText = labelText;
    }

    @NonNull
    public static CompatFrameLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CompatFrameLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When root is non-null and attachToRoot is true, the inflated view is added to root. The
        // cast throws ClassCastException if this layout's binding is not a
        // CompatFrameLabelBinding.
        return (CompatFrameLabelBinding)inflateInternal(inflater, ResourceIds2.compatFrameLabelLayout, root, attachToRoot, component);
    }
}
