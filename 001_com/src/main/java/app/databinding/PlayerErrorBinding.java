/*
 * Binds a player error view, a horizontal grid, a horizontal scroll grid, a loading view, a root
 * linear layout and an optional hive view. It also holds a protected ObservableInt selected index
 * that subclasses set through the abstract setSelectedIndex. The constructor stores its arguments
 * field by field, and the scrollGird argument ends up in scrollGrid.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

public abstract class PlayerErrorBinding extends ViewDataBinding {
    @NonNull
    public final PlayerErrorView errorView;

    @Nullable
    public final HiveView hiveView;

    /**
     * There is no getter, so only subclasses read selectedIndex.
     */
    protected ObservableInt selectedIndex;

    @NonNull
    public final HorizontalGridView gridView;

    @NonNull
    public final TVLoadingView loadingView;

    @NonNull
    public final HorizontalScrollGridView scrollGrid;

    @NonNull
    public final AutoLinearLayout rootLayout;

    protected PlayerErrorBinding(Object _bindingComponent, View _root, int _localFieldCount, PlayerErrorView errorView, @NonNull HorizontalGridView gridView,
                                 @NonNull TVLoadingView loadingView, @NonNull AutoLinearLayout rootLayout, @Nullable HiveView hiveView,
                                 HorizontalScrollGridView scrollGird) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorView = errorView;
        this.gridView = gridView;
        this.loadingView = loadingView;
        this.rootLayout = rootLayout;
        this.hiveView = hiveView;
        this.scrollGrid = scrollGird;
    }

    public abstract void setSelectedIndex(@Nullable ObservableInt selectedIndex);
}
