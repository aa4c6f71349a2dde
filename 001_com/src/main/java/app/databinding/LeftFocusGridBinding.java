/*
 * Exposes a hive view, a left-focus horizontal grid and a content constraint layout as non-null
 * final fields. The protected constructor assigns them once, in that order, and no inflate factory
 * or binding logic is declared here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.LeftFocusHorizontalGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class LeftFocusGridBinding extends ViewDataBinding {
    @NonNull
    public final HiveView hiveView;

    @NonNull
    public final LeftFocusHorizontalGridView gridView;

    @NonNull
    public final AutoConstraintLayout contentLayout;

    protected LeftFocusGridBinding(Object _bindingComponent, View _root, int _localFieldCount, HiveView hiveView, LeftFocusHorizontalGridView gridView, AutoConstraintLayout contentLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hiveView = hiveView;
        this.gridView = gridView;
        this.contentLayout = contentLayout;
    }
}
