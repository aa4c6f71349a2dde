/*
 * Binding for the status bar layout that holds its logo, title, grids, recycler and two status bar
 * layouts. Callers obtain an instance through inflate, which goes through inflateWithComponent and
 * ViewDataBinding.inflateInternal on the status bar layout resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlivetv.statusbar.base.StatusBarHorizontalScrollGridView;
import com.tencent.qqlivetv.statusbar.base.StatusBarLayout;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

/**
 * Holds the status bar layout's views. statusBarStub is a ViewStubProxy and not a
 * component, so its view exists only once the stub is inflated.
 */
public abstract class StatusBarBinding extends ViewDataBinding {
   public final ViewStubProxy statusBarStub;
   public final TVCompatImageView logoImage;
   public final ItemRecyclerView itemRecyclerView;
   public final RichStatusBarLayout richStatusBar;
   public final AutoConstraintLayout rootLayout;
   public final StatusBarLayout statusBar;
   public final StatusBarHorizontalScrollGridView statusBarGrid;
   public final TextView titleText;

   /**
    * The stub proxy arrives as viewStub and is stored in statusBarStub. A subclass must pass views
    * in this exact order, because several parameters share a layout type.
    */
   protected StatusBarBinding(Object bindingComponent, View root, int localFieldCount, TVCompatImageView logoImage, AutoConstraintLayout rootLayout, TextView titleText, StatusBarLayout statusBar, StatusBarHorizontalScrollGridView statusBarGrid, ViewStubProxy viewStub, ItemRecyclerView itemRecyclerView, RichStatusBarLayout richStatusBar) {
      super(bindingComponent, root, localFieldCount);
      this.logoImage = logoImage;
      this.rootLayout = rootLayout;
      this.titleText = titleText;
      this.statusBar = statusBar;
      this.statusBarGrid = statusBarGrid;
      this.statusBarStub = viewStub;
      this.itemRecyclerView = itemRecyclerView;
      this.richStatusBar = richStatusBar;
   }

   /**
    * Inflates ResourceIds2.statusBarLayout under parent and casts the result. The cast only holds
    * if that layout's binding extends this class. The component is handed to ViewDataBinding for
    * any binding adapters the layout uses.
    */
   @Deprecated
   public static StatusBarBinding inflateWithComponent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
      return (StatusBarBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds2.statusBarLayout, parent, attachToParent, component);
   }

   /**
    * Uses the component from DataBindingUtil.getDefaultComponent(), so callers need no component
    * of their own. attachToParent decides whether the inflated root joins parent right away.
    */
   public static StatusBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
   }
}
