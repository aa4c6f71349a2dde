/*
 * Binds a PlaceholderModel to an error screen built from a relative layout and a CommonErrorView.
 * Both views are kept as final fields, and because setErrorModel is abstract, the model reaches
 * the views only through a subclass.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewstate.PlaceholderModel;

import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout;

public abstract class ErrorViewBinding extends ViewDataBinding {
  protected PlaceholderModel errorModel;

  public final AutoRelativeLayout relativeLayout;

  public final CommonErrorView errorView;

  protected ErrorViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoRelativeLayout relativeLayout, CommonErrorView errorView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.relativeLayout = relativeLayout;
    this.errorView = errorView;
  }

  public abstract void setErrorModel(PlaceholderModel errorModel);
}
