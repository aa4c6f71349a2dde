/*
 * Keeps three views of a grid layout as final fields set once by a subclass constructor: a hive
 * header, a horizontally scrolling grid and the constraint root.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

abstract public class HiveGridBinding3 extends ViewDataBinding  {

    // views
    @NonNull
    public final ClippingHorizontalScrollGridView mGrid;
    @NonNull
    public final HiveView mHive;
    @NonNull
    public final AutoConstraintLayout mRoot;

    /**
     * Arguments come in the order hive, grid, root. The parameter types all differ, so a wrong
     * order fails to compile instead of binding the wrong view.
     */
    protected HiveGridBinding3(Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull HiveView mHive
        , @NonNull ClippingHorizontalScrollGridView mGrid
        , @NonNull AutoConstraintLayout mRoot
        ) {
        super(bindingComponent, root, localFieldCount);
        this.mHive = mHive;
        this.mGrid = mGrid;
        this.mRoot = mRoot;
    }

}
