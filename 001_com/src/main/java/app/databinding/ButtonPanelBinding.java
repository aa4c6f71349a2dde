/*
 * Abstract data-binding base that holds final references to the thirteen views of a button panel
 * layout, each assigned once in the constructor, plus an ObservableBoolean variable whose setter a
 * concrete binding must supply. A subclass maps the inflated views and hands them to the
 * constructor, after which callers reach the views directly through the public fields.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.CircleTVImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ButtonPanelBinding extends ViewDataBinding {
   public final TVCompatImageView actionIcon;
   public final AutoConstraintLayout bottomPanel;
   public final Button actionButton;
   public final TVCompatImageView statusIcon;
   public final AutoConstraintLayout contentLayout;
   public final TVCompatImageView backgroundImage;
   public final AutoConstraintLayout infoLayout;
   public final TVCompatTextView actionText;
   public final TVCompatImageView arrowIcon;
   public final TVCompatTextView titleText;
   public final TVCompatTextView subtitleText;
   public final TVCompatTextView descriptionText;
   public final CircleTVImageView avatarImage;
   /**
    * Protected so the concrete binding can keep the value given to setVisibleState; an
    * ObservableBoolean can notify listeners when the flag changes after it has been set.
    */
   protected ObservableBoolean visibleState;

   /**
    * Views arrive in a different order from the field declarations, so a subclass must pass them
    * in this parameter order; localFieldCount tells ViewDataBinding how many observable fields it
    * tracks.
    */
   protected ButtonPanelBinding(Object bindingComponent, View root, int localFieldCount, AutoConstraintLayout contentLayout, TVCompatImageView backgroundImage, AutoConstraintLayout infoLayout, TVCompatImageView arrowIcon, Button actionButton, TVCompatImageView actionIcon, TVCompatTextView actionText, TVCompatImageView statusIcon, TVCompatTextView titleText, TVCompatTextView subtitleText, TVCompatTextView descriptionText, AutoConstraintLayout bottomPanel, CircleTVImageView avatarImage) {
      super(bindingComponent, root, localFieldCount);
      this.contentLayout = contentLayout;
      this.backgroundImage = backgroundImage;
      this.infoLayout = infoLayout;
      this.arrowIcon = arrowIcon;
      this.actionButton = actionButton;
      this.actionIcon = actionIcon;
      this.actionText = actionText;
      this.statusIcon = statusIcon;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.descriptionText = descriptionText;
      this.bottomPanel = bottomPanel;
      this.avatarImage = avatarImage;
   }

   /**
    * Abstract so each concrete binding decides how the flag reaches its views.
    */
   public abstract void setVisibleState(ObservableBoolean visibleState);
}
