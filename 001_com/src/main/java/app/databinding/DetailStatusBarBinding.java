/*
 * Gives typed access to a detail screen layout made of three DetailRecyclerView lists, a sticky
 * header container, left and right frames, a bottom layout, a normal and a rich status bar with a
 * scrolling grid, and a view stub. The inflate overloads hand the layout id to
 * ViewDataBinding.inflateInternal, which builds the view tree and returns the concrete binding.
 * The constructor only stores the views it is given.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.detail.view.DetailRecyclerView;
import com.tencent.qqlivetv.detail.view.sticky.StickyHeaderContainer;
import com.tencent.qqlivetv.statusbar.base.StatusBarHorizontalScrollGridView;
import com.tencent.qqlivetv.statusbar.base.StatusBarLayout;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

public abstract class DetailStatusBarBinding extends ViewDataBinding {

    public final AutoConstraintLayout mainLayout;

    public final AutoFrameLayout leftFrame;

    public final AutoFrameLayout rightFrame;

    public final AutoConstraintLayout bottomLayout;

    public final StatusBarLayout statusBar;

    public final StatusBarHorizontalScrollGridView statusBarGrid;

    /**
     * Wraps a ViewStub rather than a view. The stub's layout is inflated only on demand, and until
     * then the proxy reports no binding.
     */
    public final ViewStubProxy stubHolder;

    public final DetailRecyclerView detailList;

    public final DetailRecyclerView secondList;

    public final DetailRecyclerView thirdList;

    public final StickyHeaderContainer stickyHeader;

    public final RichStatusBarLayout richStatusBar;

    protected DetailStatusBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AutoConstraintLayout mainLayout, AutoFrameLayout leftFrame, AutoFrameLayout rightFrame,
        AutoConstraintLayout bottomLayout, StatusBarLayout statusBar,
        StatusBarHorizontalScrollGridView statusBarGrid, ViewStubProxy stubHolder,
        DetailRecyclerView detailList, DetailRecyclerView secondList, DetailRecyclerView thirdList,
        StickyHeaderContainer stickyHeader, RichStatusBarLayout richStatusBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mainLayout = mainLayout;
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.bottomLayout = bottomLayout;
        this.statusBar = statusBar;
        this.statusBarGrid = statusBarGrid;
        this.stubHolder = stubHolder;
        this.detailList = detailList;
        this.secondList = secondList;
        this.thirdList = thirdList;
        this.stickyHeader = stickyHeader;
        this.richStatusBar = richStatusBar;
    }

    /**
     * Uses the process-wide default binding component, so callers need not supply one.
     */
    public static DetailStatusBarBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DetailStatusBarBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal is generic in its return type, so no cast is needed here. When
        // attachToRoot is false, the root only supplies layout parameters and the new tree is not
        // added to it.
        return ViewDataBinding.inflateInternal(inflater, ResourceIds2.detailStatusBar, root, attachToRoot, component);
    }
}
