/*
 * Holds non-null references to a horizontal scroll grid, a HiveView and a relative layout, set
 * once by the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout;

public abstract class ScrollOverlayBinding extends ViewDataBinding {

    @NonNull
    public final ClippingHorizontalScrollGridView gridView;

    @NonNull
    public final HiveView hiveView;

    @NonNull
    public final AutoRelativeLayout relativeLayout;

    /**
     * Each argument has a distinct type, so the compiler rejects a wrong order; the int goes to
     * ViewDataBinding as the observable field count.
     */
    protected ScrollOverlayBinding(Object obj, View view, int i, ClippingHorizontalScrollGridView clippingHorizontalScrollGridView, HiveView hiveView, AutoRelativeLayout autoRelativeLayout) {
        super(obj, view, i);
        this.gridView = clippingHorizontalScrollGridView;
        this.hiveView = hiveView;
        this.relativeLayout = autoRelativeLayout;
    }
}
