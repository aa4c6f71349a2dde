/*
 * Abstract base binding for a history card. It keeps final references to seven views, among them
 * three network-loaded images, a poster image and three text views, and declares setters for four
 * margins and a CommHistoryViewInfo that concrete bindings implement. The protected fields hold
 * those values and a DescriptionStyle for subclasses to use.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.DescriptionStyle;

import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class HistoryBinding extends ViewDataBinding {
   public final NetworkImageView coverImage;
   public final NetworkImageView iconImage;
   public final TVCompatTextView infoText;
   public final TVCompatImageView posterImage;
   public final TVCompatTextView tagText;
   /**
    * The background picture shown while the card is not focused (CommHistoryViewModel sets its URL).
    */
   public final NetworkImageView thumbImage;
   /**
    * The first of the card's three title lines.
    */
   public final TVCompatTextView titleText;
   /**
    * The margins are plain ints and stay 0 until their setter runs.
    */
   protected int marginBottom;
   protected int marginTop;
   protected int marginEnd;
   protected int marginStart;
   protected CommHistoryViewInfo historyInfo;
   protected DescriptionStyle descriptionStyle;

   /**
    * The parameter order differs from the field order, so subclasses must pass the views exactly
    * as listed here.
    */
   protected HistoryBinding(Object bindingComponent, View root, int localFieldCount, TVCompatImageView posterImage, TVCompatTextView tagText, TVCompatTextView titleText, NetworkImageView coverImage, NetworkImageView iconImage, NetworkImageView thumbImage, TVCompatTextView infoText) {
      super(bindingComponent, root, localFieldCount);
      this.posterImage = posterImage;
      this.tagText = tagText;
      this.titleText = titleText;
      this.coverImage = coverImage;
      this.iconImage = iconImage;
      this.thumbImage = thumbImage;
      this.infoText = infoText;
   }

   public abstract void setMarginTop(int marginTop);

   public abstract void setHistoryInfo(CommHistoryViewInfo historyInfo);

   public abstract void setMarginBottom(int marginBottom);

   public abstract void setMarginEnd(int marginEnd);

   public abstract void setMarginStart(int marginStart);
}
