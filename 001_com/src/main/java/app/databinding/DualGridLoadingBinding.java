/*
 * Groups the views of a screen with two horizontal scroll grids, optional header and footer hive
 * views, an optional loading view and an optional mark image. It also holds a protected
 * TextStyleBase view model, which has no setter in this class. The constructor assigns each
 * argument to its field in one pass, and because the @Nullable ones may be null, code that touches
 * them must check first.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class DualGridLoadingBinding extends ViewDataBinding {
    @Nullable
    public final HiveView footerView;

    @NonNull
    public final HorizontalScrollGridView firstGrid;

    @Nullable
    public final HiveView headerView;

    @NonNull
    public final AutoConstraintLayout rootLayout;

    @NonNull
    public final HorizontalScrollGridView secondGrid;

    /**
     * Declared protected with no accessor, so only subclass code reads or writes the view model.
     */
    protected TextStyleBase viewModel;

    @Nullable
    public final TVLoadingView loadingView;
    /**
     * The mark under the header; FollowListViewModel moves it by its bottom margin.
     */
    @Nullable
    public final TVCompatImageView markView;

    /**
     * Arguments arrive in a different order from the field declarations: header, footer, root,
     * first grid, second grid, loading view, mark view. Swapping the two HiveView or the two grid
     * arguments at a call site still compiles.
     */
    protected DualGridLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount, HiveView headerView, @Nullable HiveView footerView, AutoConstraintLayout rootLayout, HorizontalScrollGridView firstGrid, HorizontalScrollGridView secondGrid, @Nullable TVLoadingView loadingView, @Nullable TVCompatImageView markView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerView = headerView;
        this.footerView = footerView;
        this.rootLayout = rootLayout;
        this.firstGrid = firstGrid;
        this.secondGrid = secondGrid;
        this.loadingView = loadingView;
        this.markView = markView;
    }
}
