/*
 * Abstract binding holder wrapping a single VipPosterView. It has a CircleImageViewInfo slot whose
 * setter a concrete subclass implements, and the constructor only stores the view.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;
import com.tencent.qqlivetv.arch.yjview.VipPosterView;

public abstract class VipPosterBinding extends ViewDataBinding {
  public final VipPosterView posterView;

  protected CircleImageViewInfo imageInfo;

  protected VipPosterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VipPosterView posterView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.posterView = posterView;
  }

  public abstract void setImageInfo(CircleImageViewInfo imageInfo);
}
