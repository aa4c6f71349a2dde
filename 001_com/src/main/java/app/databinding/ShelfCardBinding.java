/*
 * Abstract binding holder for a shelf card: three HiveView slots (header, badge and footer), a
 * divider, a background view and the root constraint layout. The static inflate pair builds an
 * instance from ResourceIds2.shelfCard. The three-argument call supplies the default component
 * from DataBindingUtil and delegates to the deprecated four-argument call, which runs
 * inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;

public abstract class ShelfCardBinding extends ViewDataBinding {
  public final HiveView hiveHeader;

  public final View divider;

  public final View background;

  public final TVCompatConstraintLayout rootLayout;

  public final HiveView hiveBadge;

  public final HiveView hiveFooter;

  /**
   * The arguments include three HiveViews and two plain Views, so argument order alone decides
   * which field each of these views lands in.
   */
  protected ShelfCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView hiveHeader, View divider, View background, TVCompatConstraintLayout rootLayout,
      HiveView hiveBadge, HiveView hiveFooter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveHeader = hiveHeader;
    this.divider = divider;
    this.background = background;
    this.rootLayout = rootLayout;
    this.hiveBadge = hiveBadge;
    this.hiveFooter = hiveFooter;
  }

  /**
   * With attachToRoot false, root only lends layout parameters and the caller adds the view. With
   * true, root must be non-null and receives the view.
   */
  public static ShelfCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShelfCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
    return inflateInternal(inflater, ResourceIds2.shelfCard, root, attachToRoot, component);
  }
}
