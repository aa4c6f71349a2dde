/*
 * Holds two images, a network image and a title as final fields, and declares the data and index
 * state a subclass binds. setData and setIndex are abstract, while getData reads the protected
 * data field directly.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;
import model.ButtonData;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class ImageTextBinding3 extends ViewDataBinding {
  @NonNull
  public final TVCompatImageView imageOne;

  @NonNull
  public final TVCompatImageView imageTwo;

  @NonNull
  public final NetworkImageView networkImage;

  @NonNull
  public final TVCompatTextView title;

  protected ImageTextBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView imageOne, TVCompatImageView imageTwo, NetworkImageView networkImage,
      TVCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.networkImage = networkImage;
    this.title = title;
  }

  public abstract void setData(@Nullable ButtonData data);

  /**
   * Returns whatever the data field holds, which is null while nothing has been stored.
   */
  @Nullable
  public ButtonData getData() {
    return data;
  }

  public abstract void setIndex(@Nullable ObservableInt index);

  /**
   * Protected state with no setter in this class: model and focusState can only be filled from
   * outside this class's own code.
   */
  @Nullable
  protected TextStyleBase model;

  @Nullable
  protected ButtonData data;

  @Nullable
  protected ObservableInt index;

  @Nullable
  protected ObservableBoolean focusState;
}
