/*
 * Gives access to a horizontally scrolling grid, a cover image and the root constraint layout. The
 * class declares no bound variables.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ScrollGridBinding9 extends ViewDataBinding {

    public final HorizontalScrollGridView gridView;

    public final TVCompatImageView coverImage;

    public final AutoConstraintLayout rootLayout;

    /**
     * Assigns the views in parameter order: gridView, coverImage, rootLayout.
     */
    protected ScrollGridBinding9(Object _bindingComponent, View _root, int _localFieldCount,
            HorizontalScrollGridView gridView, TVCompatImageView coverImage,
            AutoConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gridView = gridView;
        this.coverImage = coverImage;
        this.rootLayout = rootLayout;
    }
}
