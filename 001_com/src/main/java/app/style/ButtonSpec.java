/*
 * Holds four strings and three width and height pairs. CardStyle.bindStyle fills titleText,
 * subtitleText and tagText with the focus url and size of the height_56, height_72 and height_96
 * button backgrounds, and descText with the circle_96 url.
 */
package app.style;

import android.text.TextUtils;

public class ButtonSpec {
   public String titleText = "";
   public String subtitleText = "";
   public String tagText = "";
   public String descText = "";
   public Size sizeSmall = new Size();
   public Size sizeMedium = new Size();
   public Size sizeLarge = new Size();

   /**
    * Counts only the four strings, each empty when null or "". A spec that has sizes but no
    * strings is still empty.
    */
   public boolean isEmpty() {
      return TextUtils.isEmpty(this.titleText) && TextUtils.isEmpty(this.subtitleText) && TextUtils.isEmpty(this.tagText) && TextUtils.isEmpty(this.descText);
   }

   /**
    * Value equality across all seven fields, with exact class matching. The Size fields are
    * compared through Size.equals, so two sizes match on width and height and not on identity.
    */
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         ButtonSpec that = (ButtonSpec)o;
         if (this.titleText != null ? !this.titleText.equals(that.titleText) : that.titleText != null) {
            return false;
         } else if (this.subtitleText != null ? !this.subtitleText.equals(that.subtitleText) : that.subtitleText != null) {
            return false;
         } else if (this.tagText != null ? !this.tagText.equals(that.tagText) : that.tagText != null) {
            return false;
         } else if (this.descText != null ? !this.descText.equals(that.descText) : that.descText != null) {
            return false;
         } else if (this.sizeSmall != null ? !this.sizeSmall.equals(that.sizeSmall) : that.sizeSmall != null) {
            return false;
         } else if (this.sizeMedium != null ? !this.sizeMedium.equals(that.sizeMedium) : that.sizeMedium != null) {
            return false;
         } else {
            return this.sizeLarge != null ? this.sizeLarge.equals(that.sizeLarge) : that.sizeLarge == null;
         }
      } else {
         return false;
      }
   }

   /**
    * Hashes the same seven fields that equals compares, in the same order, with a factor of 31 at
    * each step and 0 for null.
    */
   public int hashCode() {
      int result = this.titleText != null ? this.titleText.hashCode() : 0;
      result = 31 * result + (this.subtitleText != null ? this.subtitleText.hashCode() : 0);
      result = 31 * result + (this.tagText != null ? this.tagText.hashCode() : 0);
      result = 31 * result + (this.descText != null ? this.descText.hashCode() : 0);
      result = 31 * result + (this.sizeSmall != null ? this.sizeSmall.hashCode() : 0);
      result = 31 * result + (this.sizeMedium != null ? this.sizeMedium.hashCode() : 0);
      result = 31 * result + (this.sizeLarge != null ? this.sizeLarge.hashCode() : 0);
      return result;
   }

   /**
    * Width and height in pixels-like units, both 0 until bound. The fields are package-private, so
    * only app.style code writes them.
    */
   static class Size {
      int width = 0;
      int height = 0;

      public boolean equals(Object o) {
         if (this == o) {
            return true;
         } else if (o != null && this.getClass() == o.getClass()) {
            Size that = (Size)o;
            return this.width == that.width && this.height == that.height;
         } else {
            return false;
         }
      }

      public int hashCode() {
         // For example, 48x48 gives 31*48+48 = 1536. Sizes that differ can share a hash, but
         // equals still tells them apart.
         return 31 * this.width + this.height;
      }
   }
}
