/*
 * Holds non-null references to a horizontal scroll grid, two linear panels, a frame container, a
 * label text and a HiveView, each assigned once in the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

public abstract class ScrollListBinding extends ViewDataBinding {

    @NonNull
    public final ClippingHorizontalScrollGridView gridView;

    @NonNull
    public final AutoLinearLayout leftPanel;

    @NonNull
    public final AutoLinearLayout rightPanel;

    @NonNull
    public final AutoFrameLayout frameContainer;

    @NonNull
    public final TVCompatTextView labelText;

    @NonNull
    public final HiveView hiveView;

    /**
     * The two AutoLinearLayout arguments are assigned left then right, so a subclass must pass
     * them in that order; the int is the observable field count forwarded to ViewDataBinding.
     */
    protected ScrollListBinding(Object obj, View view, int i, ClippingHorizontalScrollGridView clippingHorizontalScrollGridView, AutoLinearLayout autoLinearLayout, AutoLinearLayout autoLinearLayout2, AutoFrameLayout autoFrameLayout, TVCompatTextView tVCompatTextView, HiveView hiveView) {
        super(obj, view, i);
        this.gridView = clippingHorizontalScrollGridView;
        this.leftPanel = autoLinearLayout;
        this.rightPanel = autoLinearLayout2;
        this.frameContainer = autoFrameLayout;
        this.labelText = tVCompatTextView;
        this.hiveView = hiveView;
    }
}
