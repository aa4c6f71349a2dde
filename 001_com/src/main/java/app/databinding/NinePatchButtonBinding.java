/*
 * Abstract binding holder for a button layout built on nine-patch widgets: a frame layout, a text
 * button, a restorable network image, two icons, and title and subtitle text. Four static inflate
 * overloads all end in inflateInternal with ResourceIds2.ninePatchButton. The two non-deprecated
 * ones add the default component from DataBindingUtil and delegate to the deprecated ones that
 * take a component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.model.imageslide.RestoreNetWorkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.NinePatchTextButton;

public abstract class NinePatchButtonBinding extends ViewDataBinding {
  public final TVCompatImageView leftIcon;

  public final TVCompatImageView rightIcon;

  public final NinePatchFrameLayout frameLayout;

  public final NinePatchTextButton actionButton;

  public final RestoreNetWorkImageView imageView;

  public final TVCompatTextView titleText;

  public final TVCompatTextView subtitleText;

  protected NinePatchButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView leftIcon, TVCompatImageView rightIcon, NinePatchFrameLayout frameLayout,
      NinePatchTextButton actionButton, RestoreNetWorkImageView imageView,
      TVCompatTextView titleText, TVCompatTextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.frameLayout = frameLayout;
    this.actionButton = actionButton;
    this.imageView = imageView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  /**
   * No parent is given, so the view is inflated unattached and without a parent's layout
   * parameters, and the caller must add it to a ViewGroup itself.
   */
  public static NinePatchButtonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static NinePatchButtonBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NinePatchButtonBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // root may be null only when attachToRoot is false. When attachToRoot is true, the new view is
    // added to root before the binding is returned.
    return inflateInternal(inflater, ResourceIds2.ninePatchButton, root, attachToRoot, component);
  }

  @Deprecated
  public static NinePatchButtonBinding inflate(LayoutInflater inflater, Object component) {
    // Behaves like the overload above called with a null root and attachToRoot false.
    return inflateInternal(inflater, ResourceIds2.ninePatchButton, null, false, component);
  }
}
