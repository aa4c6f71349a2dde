/*
 * Abstract holder for a layout with three HiveView slots inside a constraint root, exposed as
 * public final fields. The subclass passes the resolved views in, and the constructor stores them
 * once, after ViewDataBinding has recorded the component, root and local field count.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveFrameBinding2 extends ViewDataBinding {
  // views
  public final HiveView hiveLeft;

  public final HiveView hiveRight;

  public final AutoConstraintLayout rootLayout;

  public final HiveView hiveBottom;

  protected HiveFrameBinding2(Object _bindingComponent, View _root, int _localFieldCount, HiveView hiveLeft, HiveView hiveRight,
      AutoConstraintLayout rootLayout, HiveView hiveBottom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveLeft = hiveLeft;
    this.hiveRight = hiveRight;
    this.rootLayout = rootLayout;
    this.hiveBottom = hiveBottom;
  }

}
