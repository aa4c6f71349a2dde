/*
 * Keeps final references to four HiveView children and their AutoConstraintLayout parent, so
 * subclasses and callers use fields instead of id lookups. Each reference is set once in the
 * protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveFrameBinding3 extends ViewDataBinding {
  public final HiveView bottomBg;

  public final HiveView bottomHive;

  public final HiveView bottomIcon;

  public final AutoConstraintLayout frameLayout;

  public final HiveView rightLogo;

  /**
   * Four of the five parameters are HiveView, and they are passed positionally as bottomBg,
   * bottomHive, bottomIcon, then rightLogo last, after frameLayout. Any reordering compiles but
   * binds the wrong view.
   */
  protected HiveFrameBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView bottomBg, HiveView bottomHive, HiveView bottomIcon,
      AutoConstraintLayout frameLayout, HiveView rightLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBg = bottomBg;
    this.bottomHive = bottomHive;
    this.bottomIcon = bottomIcon;
    this.frameLayout = frameLayout;
    this.rightLogo = rightLogo;
  }
}
