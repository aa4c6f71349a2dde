/*
 * Holds a linear layout and a HiveView. It declares an abstract setModel through which a subclass
 * binds a MultiColumnVerticalScrollViewModel kept in the protected model field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.arch.viewmodels.MultiColumnVerticalScrollViewModel;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;

public abstract class TabBinding extends ViewDataBinding {
  @NonNull
  public final TVCompatLinearLayout layout;

  @NonNull
  public final HiveView hiveView;

  protected TabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatLinearLayout layout, HiveView hiveView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layout = layout;
    this.hiveView = hiveView;
  }

  /**
   * Accepts null; what is done with the model is left to the implementing subclass.
   */
  public abstract void setModel(@Nullable MultiColumnVerticalScrollViewModel model);

  @Nullable
  protected MultiColumnVerticalScrollViewModel model;
}
