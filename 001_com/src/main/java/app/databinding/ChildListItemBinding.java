/*
 * Holds references to a NetworkNinePatchImageView, a TvRecycleEquidistanceLayout and a
 * RepeatBgImageView from one layout, and adds one bound value of type ChildListEntryInfo. The
 * constructor passes the component, root and field count to ViewDataBinding and stores the views
 * unchanged. A concrete subclass must implement setEntryInfo, which, going by its annotation,
 * takes null.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.widget.TvRecycleEquidistanceLayout;
import com.tencent.qqlivetv.arch.observable.ChildListEntryInfo;
import com.tencent.qqlivetv.widget.NetworkNinePatchImageView;
import com.tencent.qqlivetv.widget.RepeatBgImageView;

public abstract class ChildListItemBinding extends ViewDataBinding {
  // views
  @NonNull
  public final NetworkNinePatchImageView backgroundView;

  @NonNull
  public final TvRecycleEquidistanceLayout listLayout;

  @NonNull
  public final RepeatBgImageView repeatBackground;

  protected ChildListItemBinding(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, NetworkNinePatchImageView backgroundView,
      TvRecycleEquidistanceLayout listLayout, RepeatBgImageView repeatBackground) {
    super(bindingComponent, root, localFieldCount);
    this.backgroundView = backgroundView;
    this.listLayout = listLayout;
    this.repeatBackground = repeatBackground;
  }

  // variables
  protected ChildListEntryInfo mEntryInfo;

  public abstract void setEntryInfo(@Nullable ChildListEntryInfo entryInfo);

}
