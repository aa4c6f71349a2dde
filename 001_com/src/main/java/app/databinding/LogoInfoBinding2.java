/*
 * Abstract base binding for a logo card that keeps final references to thirteen layout items,
 * among them network images, text views, icons and two constraint guidelines, and declares
 * setLogoInfo for concrete bindings to supply. The protected imageCard and logoInfo fields let
 * subclasses hold the card style and the data they bind.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.CircleTVImageView;

public abstract class LogoInfoBinding2 extends ViewDataBinding {
   public final TVCompatImageView badgeIcon;
   public final NetworkImageView coverImage;
   public final TVCompatImageView cornerIcon;
   public final Guideline endGuideline;
   public final TVCompatTextView infoText;
   public final TVCompatTextView labelText;
   public final CircleTVImageView logoImage;
   public final TVCompatImageView subIcon;
   public final TVCompatTextView subtitleText;
   public final TVCompatTextView tagText;
   public final NetworkImageView thumbImage;
   /**
    * Typed as a Guideline, a layout anchor for constraints that draws nothing itself.
    */
   public final Guideline titleIcon;
   /**
    * Typed as an image view, so it shows a drawable rather than text.
    */
   public final TVCompatImageView titleText;
   protected ImageCard imageCard;
   protected LogoTextViewInfo logoInfo;

   /**
    * Parameters follow their own order, not the field order; subclasses must pass them as listed,
    * because several views of the same type could be swapped without a compile error.
    */
   protected LogoInfoBinding2(Object bindingComponent, View root, int localFieldCount, CircleTVImageView logoImage, TVCompatImageView titleText, TVCompatImageView subIcon, NetworkImageView coverImage, TVCompatImageView badgeIcon, TVCompatImageView cornerIcon, Guideline titleIcon, Guideline endGuideline, TVCompatTextView subtitleText, TVCompatTextView infoText, NetworkImageView thumbImage, TVCompatTextView tagText, TVCompatTextView labelText) {
      super(bindingComponent, root, localFieldCount);
      this.logoImage = logoImage;
      this.titleText = titleText;
      this.subIcon = subIcon;
      this.coverImage = coverImage;
      this.badgeIcon = badgeIcon;
      this.cornerIcon = cornerIcon;
      this.titleIcon = titleIcon;
      this.endGuideline = endGuideline;
      this.subtitleText = subtitleText;
      this.infoText = infoText;
      this.thumbImage = thumbImage;
      this.tagText = tagText;
      this.labelText = labelText;
   }

   public abstract void setLogoInfo(LogoTextViewInfo logoInfo);
}
