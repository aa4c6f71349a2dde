/*
 * Abstract holder that exposes the views of one grid layout as public final fields. A subclass
 * finds them and passes them to the constructor, which hands the component, root and observable
 * count to ViewDataBinding before storing each reference once, so the fields never change
 * afterwards.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.DrawEasyHorizontalGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class GridPageBinding2 extends ViewDataBinding {
  // views
  public final DrawEasyHorizontalGridView drawGridView;

  public final HiveView hiveView;

  public final AutoConstraintLayout rootLayout;


  protected GridPageBinding2(Object _bindingComponent, View _root, int _localFieldCount, DrawEasyHorizontalGridView drawGridView, HiveView hiveView, AutoConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    
    this.drawGridView = drawGridView;
    this.hiveView = hiveView;
    this.rootLayout = rootLayout;
  }
}
