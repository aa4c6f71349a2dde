/*
 * Abstract binding for a message layout holding two Lottie animation views, a percent-based
 * content layout and a message text view. A subclass passes all four views to the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;

public abstract class LottieBinding extends ViewDataBinding {
   public final LottieAnimationView animationView;
   public final PercentRelativeLayout contentLayout;
   public final TVCompatTextView messageText;
   public final LottieAnimationView secondAnimationView;

   /**
    * Both animation views share a type, so the primary view must come before the second one.
    * Swapping them still compiles but swaps the fields.
    */
   protected LottieBinding(Object bindingComponent, View root, int localFieldCount, LottieAnimationView animationView, LottieAnimationView secondAnimationView, PercentRelativeLayout contentLayout, TVCompatTextView messageText) {
      super(bindingComponent, root, localFieldCount);
      this.animationView = animationView;
      this.secondAnimationView = secondAnimationView;
      this.contentLayout = contentLayout;
      this.messageText = messageText;
   }
}
