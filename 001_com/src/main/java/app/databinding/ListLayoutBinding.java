/*
 * Abstract base binding for a list screen that keeps final references to thirteen views. They are
 * background, header, empty, footer and tips HiveViews, a clipping vertical grid, a linear content
 * layout, a title, a loading view, an internal focus frame, and three plain views for the top and
 * bottom shadows and a divider. Concrete bindings map the layout and pass the views once, and
 * callers reach them through the public fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.ClippingVerticalGridView;
import com.tencent.qqlivetv.widget.InternalFocusFrameLayout;

public abstract class ListLayoutBinding extends ViewDataBinding {
   public final HiveView backgroundView;
   public final HiveView headerView;
   public final HiveView emptyView;
   public final ClippingVerticalGridView gridView;
   public final TVCompatLinearLayout contentLayout;
   public final HiveView footerView;
   public final HiveView tipsView;
   public final TVCompatTextView titleText;
   public final View topShadow;
   public final View bottomShadow;
   public final View dividerView;
   public final TVLoadingView loadingView;
   public final InternalFocusFrameLayout focusFrame;

   /**
    * The parameter order differs from the field order, so subclasses must pass the views as listed
    * here; swapping two views of the same type, such as two of the five HiveViews, would still
    * compile but would bind the wrong view.
    */
   protected ListLayoutBinding(Object bindingComponent, View root, int localFieldCount, HiveView backgroundView, HiveView headerView, TVLoadingView loadingView, InternalFocusFrameLayout focusFrame, HiveView emptyView, ClippingVerticalGridView gridView, TVCompatLinearLayout contentLayout, HiveView footerView, HiveView tipsView, TVCompatTextView titleText, View topShadow, View bottomShadow, View dividerView) {
      super(bindingComponent, root, localFieldCount);
      this.backgroundView = backgroundView;
      this.headerView = headerView;
      this.loadingView = loadingView;
      this.focusFrame = focusFrame;
      this.emptyView = emptyView;
      this.gridView = gridView;
      this.contentLayout = contentLayout;
      this.footerView = footerView;
      this.tipsView = tipsView;
      this.titleText = titleText;
      this.topShadow = topShadow;
      this.bottomShadow = bottomShadow;
      this.dividerView = dividerView;
   }
}
