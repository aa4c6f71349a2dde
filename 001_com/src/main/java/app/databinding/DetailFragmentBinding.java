/*
 * Gives typed access to the views of the detail_fragment layout: a header, title and subtitle
 * texts, a main and a side recycler view, a tip view, a sticky header, loading views and a hive
 * view. A concrete subclass passes every view to the protected constructor, which stores each one
 * in a final public field. The static inflate methods return an instance by binding a view that
 * already exists, not by creating new views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.detail.view.DetailRecyclerView;
import com.tencent.qqlivetv.detail.view.sticky.StickyHeaderContainer;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class DetailFragmentBinding extends ViewDataBinding {



    public final View headerView;

    public final View dividerView;

    public final DetailRecyclerView detailRecyclerView;

    public final TVCompatView tipView;

    public final AutoConstraintLayout contentLayout;

    public final View loadingBackground;

    public final TVLoadingView loadingView;

    public final StickyHeaderContainer stickyHeader;

    public final HiveView hiveView;

    public final TVCompatTextView titleText;

    public final TVCompatTextView subtitleText;

    public final DetailRecyclerView sideRecyclerView;

    /**
     * The parameters arrive in a different order from the field declarations, so a subclass must
     * follow this signature. titleText and subtitleText share a type, as do the two recycler
     * views, so swapping them would still compile but wire the wrong view.
     */
    protected DetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , View headerView
            , TVCompatTextView titleText
            , View dividerView
            , DetailRecyclerView detailRecyclerView
            , TVCompatView tipView
            , DetailRecyclerView sideRecyclerView
            , AutoConstraintLayout contentLayout
            , View loadingBackground
            , TVLoadingView loadingView
            , StickyHeaderContainer stickyHeader
            , TVCompatTextView subtitleText
            , HiveView hiveView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerView = headerView;
        this.titleText = titleText;
        this.dividerView = dividerView;
        this.detailRecyclerView = detailRecyclerView;
        this.tipView = tipView;
        this.sideRecyclerView = sideRecyclerView;
        this.contentLayout = contentLayout;
        this.loadingBackground = loadingBackground;
        this.loadingView = loadingView;
        this.stickyHeader = stickyHeader;
        this.subtitleText = subtitleText;
        this.hiveView = hiveView;
    }

    /**
     * Despite its name, this binds a view that is already inflated and creates none. It passes
     * along the default component registered with DataBindingUtil.
     */
    public static DetailFragmentBinding inflate(View view) {
        return inflate(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DetailFragmentBinding inflate(View view, Object component) {
        // bind attaches the detail_fragment layout's binding to the view. The cast expects the
        // object it returns to be a DetailFragmentBinding subclass.
        return (DetailFragmentBinding)bind(component, view, com.lanvenex.video.R.layout.detail_fragment);
    }
}
