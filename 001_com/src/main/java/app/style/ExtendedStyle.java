/*
 * Card style with many extra text, colour and layout fields. Equality first needs the CardStyle
 * comparison to pass, then six integers to match, then thirteen strings. hashCode folds in the
 * same nineteen fields. Other fields, such as title, the label fields and most of the text fields,
 * take no part in either.
 */
package app.style;

import app.pool.ObjectsCompat;

public class ExtendedStyle extends CardStyle {
   public String title = "";
   public String groupLabel;
   public String badgeText;
   public String actionText;
   public String tooltipText;
   public String iconTint;
   public String iconUrl;
   public String iconName;
   public String subtitle;
   public String caption;
   public String hint;
   public String footer;
   public String hintText;
   public String subHintText;
   public String summaryText;
   public String descriptionText;
   public String prefixText;
   public String suffixText;
   public String leftText;
   public String rightText;
   public String centerText;
   public String valueText;
   public String unitText;
   public String prefixLabel;
   public String suffixLabel;
   public String borderColor;
   public String shadowColor;
   public String iconBackground;
   public int gravity;
   public int paddingLeft;
   public int paddingTop;
   public int paddingRight;
   public int maxLines;
   public int lineCount;
   public String secondaryLabel;
   public String tertiaryLabel;
   public String detailLabel;
   public String helperLabel;
   public String statusText;
   public String captionText;
   public String footnoteText;
   public String overlayText;
   public String errorText;
   public String placeholderText;

   /**
    * The padding assignments repeat the int default of 0. iconUrl, iconName, subtitle, caption,
    * hint and footer get no value here and stay null. title is "" from its initializer.
    */
   public ExtendedStyle() {
      this.paddingLeft = 0;
      this.paddingTop = 0;
      this.paddingRight = 0;
      this.prefixText = "";
      this.suffixText = "";
      this.leftText = "";
      this.rightText = "";
      this.centerText = "";
      this.secondaryLabel = "";
      this.tertiaryLabel = "";
      this.detailLabel = "";
      this.helperLabel = "";
      this.badgeText = "";
      this.captionText = "";
      this.footnoteText = "";
      this.overlayText = "";
      this.statusText = "";
      this.summaryText = "";
      this.descriptionText = "";
      this.actionText = "";
      this.hintText = "";
      this.subHintText = "";
      this.errorText = "";
      this.tooltipText = "";
      this.placeholderText = "";
      this.valueText = "";
      this.unitText = "";
      this.prefixLabel = "";
      this.suffixLabel = "";
      this.groupLabel = "";
      this.iconTint = "";
      this.iconBackground = "";
      this.borderColor = "";
      this.shadowColor = "";
   }

   /**
    * Returns true only when all thirteen strings match. Most use a null-safe equals, while
    * borderColor and shadowColor go through ObjectsCompat.objectsEqual.
    */
   private boolean sameText(ExtendedStyle that) {
      if (this.prefixText != null ? !this.prefixText.equals(that.prefixText) : that.prefixText != null) {
         return false;
      } else if (this.suffixText != null ? !this.suffixText.equals(that.suffixText) : that.suffixText != null) {
         return false;
      } else if (this.leftText != null ? !this.leftText.equals(that.leftText) : that.leftText != null) {
         return false;
      } else if (this.rightText != null ? !this.rightText.equals(that.rightText) : that.rightText != null) {
         return false;
      } else if (this.centerText != null ? !this.centerText.equals(that.centerText) : that.centerText != null) {
         return false;
      } else if (this.iconUrl != null ? !this.iconUrl.equals(that.iconUrl) : that.iconUrl != null) {
         return false;
      } else if (this.iconName != null ? !this.iconName.equals(that.iconName) : that.iconName != null) {
         return false;
      } else if (this.subtitle != null ? !this.subtitle.equals(that.subtitle) : that.subtitle != null) {
         return false;
      } else if (this.caption != null ? !this.caption.equals(that.caption) : that.caption != null) {
         return false;
      } else if (this.hint != null ? !this.hint.equals(that.hint) : that.hint != null) {
         return false;
      } else if (!ObjectsCompat.objectsEqual(this.borderColor, that.borderColor)) {
         return false;
      } else if (!ObjectsCompat.objectsEqual(this.shadowColor, that.shadowColor)) {
         return false;
      } else {
         return this.footer != null ? this.footer.equals(that.footer) : that.footer == null;
      }
   }

   /**
    * Its sense is the reverse of sameText: it returns true as soon as any of the six ints differ.
    */
   private boolean differsInNumbers(ExtendedStyle that) {
      if (this.gravity != that.gravity) {
         return true;
      } else if (this.paddingLeft != that.paddingLeft) {
         return true;
      } else if (this.paddingTop != that.paddingTop) {
         return true;
      } else if (this.paddingRight != that.paddingRight) {
         return true;
      } else if (this.maxLines != that.maxLines) {
         return true;
      } else {
         return this.lineCount != that.lineCount;
      }
   }

   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         if (!super.equals(o)) {
            return false;
         } else {
            ExtendedStyle that = (ExtendedStyle)o;
            // The int checks run first, and the strings are compared only when all six ints match.
            return this.differsInNumbers(that) ? false : this.sameText(that);
         }
      } else {
         return false;
      }
   }

   /**
    * The ints and strings come in a different order here than in equals. The set of fields is the
    * same, though, so equal styles still hash alike.
    */
   public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + this.gravity;
      result = 31 * result + this.paddingLeft;
      result = 31 * result + this.paddingTop;
      result = 31 * result + this.paddingRight;
      result = 31 * result + (this.prefixText != null ? this.prefixText.hashCode() : 0);
      result = 31 * result + (this.suffixText != null ? this.suffixText.hashCode() : 0);
      result = 31 * result + (this.leftText != null ? this.leftText.hashCode() : 0);
      result = 31 * result + (this.rightText != null ? this.rightText.hashCode() : 0);
      result = 31 * result + (this.centerText != null ? this.centerText.hashCode() : 0);
      result = 31 * result + this.maxLines;
      result = 31 * result + this.lineCount;
      result = 31 * result + (this.iconUrl != null ? this.iconUrl.hashCode() : 0);
      result = 31 * result + (this.iconName != null ? this.iconName.hashCode() : 0);
      result = 31 * result + (this.subtitle != null ? this.subtitle.hashCode() : 0);
      result = 31 * result + (this.caption != null ? this.caption.hashCode() : 0);
      result = 31 * result + (this.hint != null ? this.hint.hashCode() : 0);
      result = 31 * result + (this.footer != null ? this.footer.hashCode() : 0);
      result = 31 * result + (this.borderColor != null ? this.borderColor.hashCode() : 0);
      result = 31 * result + (this.shadowColor != null ? this.shadowColor.hashCode() : 0);
      return result;
   }
}
