/*
 * Abstract binding holder for a poster item: a tagged image view, a poster, an icon and a title
 * inside their constraint layout. It keeps a focus state as an ObservableBoolean and an
 * ObservableMap slot. Only the focus state has a setter declared here, and the concrete subclass
 * implements it.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.TVImageViewWithTags;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class TaggedPosterBinding extends ViewDataBinding {
  public final TVImageViewWithTags tagImage;

  public final TVCompatImageView posterImage;

  public final TVCompatImageView iconImage;

  public final AutoConstraintLayout contentLayout;

  public final TVCompatTextView titleText;

  protected ObservableBoolean isFocused;

  protected androidx.databinding.ObservableMap callbackHolder;

  protected TaggedPosterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVImageViewWithTags tagImage, TVCompatImageView posterImage, TVCompatImageView iconImage,
      AutoConstraintLayout contentLayout, TVCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tagImage = tagImage;
    this.posterImage = posterImage;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
  }

  /**
   * Takes the ObservableBoolean instance itself, so the caller keeps a reference whose value it
   * can change with set() instead of calling this setter again.
   */
  public abstract void setFocusState(ObservableBoolean isFocused);
}
