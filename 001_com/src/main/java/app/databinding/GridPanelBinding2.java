/*
 * Gives typed access to a grid panel's views: one horizontal scrolling grid, a content layout and
 * two hive views. A subclass supplies all four to the constructor, which stores them in final
 * public fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class GridPanelBinding2 extends ViewDataBinding {



    public final ClippingHorizontalScrollGridView gridView;

    public final AutoConstraintLayout contentLayout;

    public final HiveView hiveViewOne;

    public final HiveView hiveViewTwo;

    /**
     * hiveViewOne and hiveViewTwo have the same type, so their argument order alone decides which
     * field gets which view.
     */
    protected GridPanelBinding2(Object _bindingComponent, View _root, int _localFieldCount
            , HiveView hiveViewOne
            , HiveView hiveViewTwo
            , ClippingHorizontalScrollGridView gridView
            , AutoConstraintLayout contentLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hiveViewOne = hiveViewOne;
        this.hiveViewTwo = hiveViewTwo;
        this.gridView = gridView;
        this.contentLayout = contentLayout;
    }

}
