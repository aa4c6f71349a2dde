/*
 * A base binding for a layout with one HiveView inside an AutoConstraintLayout. It also declares
 * two bindable variables, a TextStyleBase cardModel and an ObservableInt state, which are
 * protected and have no setter declared in this class.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveCardBinding3 extends ViewDataBinding {
  @NonNull
  public final AutoConstraintLayout container;

  @NonNull
  public final HiveView hiveView;

  @Bindable
  protected TextStyleBase cardModel;

  @Bindable
  protected ObservableInt state;

  protected HiveCardBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView hiveView, AutoConstraintLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveView = hiveView;
    this.container = container;
  }
}
