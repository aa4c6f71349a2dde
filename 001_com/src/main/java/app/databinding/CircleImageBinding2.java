/*
 * Abstract binding for a layout with a circular image, three image views, three text views and
 * three constraint layouts. The constructor sets each reference once, and subclasses reuse them
 * through ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.CircleTVImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class CircleImageBinding2 extends ViewDataBinding {
   public final TVCompatTextView badgeText;
   public final AutoConstraintLayout bottomLayout;
   public final CircleTVImageView circleImage;
   public final TVCompatImageView imageView;
   public final AutoConstraintLayout innerLayout;
   public final TVCompatImageView leftImage;
   public final AutoConstraintLayout rootLayout;
   public final TVCompatTextView subtitleText;
   public final TVCompatImageView rightImage;
   public final TVCompatTextView titleText;

   /**
    * Subclasses pass the views in this parameter order, which differs from the field order.
    * titleText, subtitleText and badgeText share one type, so swapping two of them still compiles
    * but binds the wrong view. The same holds for the three image views and the three layouts.
    */
   protected CircleImageBinding2(Object bindingComponent, View root, int localFieldCount, TVCompatTextView titleText, TVCompatImageView imageView, AutoConstraintLayout rootLayout, TVCompatTextView subtitleText, TVCompatTextView badgeText, TVCompatImageView leftImage, TVCompatImageView rightImage, AutoConstraintLayout innerLayout, CircleTVImageView circleImage, AutoConstraintLayout bottomLayout) {
      // localFieldCount tells ViewDataBinding how many observable slots a subclass will register.
      super(bindingComponent, root, localFieldCount);
      this.titleText = titleText;
      this.imageView = imageView;
      this.rootLayout = rootLayout;
      this.subtitleText = subtitleText;
      this.badgeText = badgeText;
      this.leftImage = leftImage;
      this.rightImage = rightImage;
      this.innerLayout = innerLayout;
      this.circleImage = circleImage;
      this.bottomLayout = bottomLayout;
   }
}
