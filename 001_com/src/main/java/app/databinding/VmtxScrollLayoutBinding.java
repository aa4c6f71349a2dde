/*
 * Binds a horizontally scrolling layout made of left, center and right frames, left, center and
 * optional bottom linear panels, and the horizontal scroll view, and inflates it without a parent.
 * inflate(inflater) fills in the default component and forwards to inflate(inflater, component).
 * That overload always passes a null root and attachToRoot false to inflateInternal with
 * ResourceIds2.vmtxScrollLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXHorizontalScrollView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXLinearLayout;

public abstract class VmtxScrollLayoutBinding extends ViewDataBinding {

    @NonNull
    public final TVCompatFrameLayout centerFrame;

    @NonNull
    public final VMTXLinearLayout centerPanel;

    @NonNull
    public final TVCompatFrameLayout leftFrame;

    @NonNull
    public final VMTXLinearLayout leftPanel;

    @NonNull
    public final TVCompatFrameLayout rightFrame;

    @NonNull
    public final VMTXHorizontalScrollView scrollView;

    @Nullable
    public final VMTXLinearLayout bottomPanel;

    /**
     * Parameter order differs from the fields: leftFrame, centralFrame, leftPanel, rightFrame,
     * centerPanel, bottomPanel, scrollView. centralFrame is stored in centerFrame, and the three
     * frames and three panels share types, so a misordered call still compiles.
     */
    protected VmtxScrollLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TVCompatFrameLayout leftFrame, TVCompatFrameLayout centralFrame, VMTXLinearLayout leftPanel, TVCompatFrameLayout rightFrame, VMTXLinearLayout centerPanel, VMTXLinearLayout bottomPanel, VMTXHorizontalScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftFrame = leftFrame;
        this.centerFrame = centralFrame;
        this.leftPanel = leftPanel;
        this.rightFrame = rightFrame;
        this.centerPanel = centerPanel;
        this.bottomPanel = bottomPanel;
        this.scrollView = scrollView;
    }

    @NonNull
    public static VmtxScrollLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VmtxScrollLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the inflater does not apply the layout's root layout params, so the
        // caller must attach the view and give it params. The cast fails with ClassCastException
        // if the layout's binding is another type.
        return (VmtxScrollLayoutBinding)inflateInternal(inflater, ResourceIds2.vmtxScrollLayout, null, false, component);
    }
}
