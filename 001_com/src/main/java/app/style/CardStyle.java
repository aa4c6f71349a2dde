/*
 * Card appearance read from a map of style values. bindStyle walks fixed key paths through
 * StyleUtils and stores image urls, colours and button-background specs. Subclasses in this
 * package, such as ActionButtons, call it before binding their own fields. equals and hashCode use
 * the nine leading strings and buttonBackground, but not playIcon or the two underline fields.
 */
package app.style;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.base_struct.Value;

import java.util.Map;

/**
 * Every string starts as "", so two styles that were never bound compare equal.
 */
public class CardStyle {
   public String backgroundUnfocus = "";
   public String backgroundFocus = "";
   public String titleMask = "";
   public String shadow = "";
   public String foregroundNormal = "";
   public String foregroundFocus = "";
   public String mainTextFocusColor = "";
   public String mainTextHighlightColor = "";
   public String secondaryTextFocusColor = "";
   public String playIcon = "";
   /**
    * This field is final and is never replaced. bindStyle writes into this one ButtonSpec in
    * place, so any holder of the reference sees the bound values.
    */
   public final ButtonSpec buttonBackground = new ButtonSpec();
   public String underlineShort = "";
   public String underlineLong = "";

   /**
    * When values is null, the method returns and leaves every field as it was. A rebind with a
    * non-null map overwrites all thirteen style fields and the seven button-background fields. The
    * method is package-private, so callers must be in app.style.
    */
   void bindStyle(Map<String, Value> values, String blockKey) {
      if (values != null) {
         this.backgroundFocus = StyleUtils.getString(values, "background", "rounded_focus");
         this.backgroundUnfocus = StyleUtils.getString(values, "background", "rounded_unfocus");
         // The height_56, height_72 and height_96 focus entries fill the small, medium and large
         // slots, url first and then width and height. circle_96 supplies only a url.
         this.buttonBackground.titleText = StyleUtils.getString(values, "button_background", "height_56", "focus", "url");
         this.buttonBackground.sizeSmall.width = StyleUtils.getInt(values, "button_background", "height_56", "focus", "width");
         this.buttonBackground.sizeSmall.height = StyleUtils.getInt(values, "button_background", "height_56", "focus", "height");
         this.buttonBackground.subtitleText = StyleUtils.getString(values, "button_background", "height_72", "focus", "url");
         this.buttonBackground.sizeMedium.width = StyleUtils.getInt(values, "button_background", "height_72", "focus", "width");
         this.buttonBackground.sizeMedium.height = StyleUtils.getInt(values, "button_background", "height_72", "focus", "height");
         this.buttonBackground.tagText = StyleUtils.getString(values, "button_background", "height_96", "focus", "url");
         this.buttonBackground.sizeLarge.width = StyleUtils.getInt(values, "button_background", "height_96", "focus", "width");
         this.buttonBackground.sizeLarge.height = StyleUtils.getInt(values, "button_background", "height_96", "focus", "height");
         this.buttonBackground.descText = StyleUtils.getString(values, "button_background", "circle_96", "focus", "url");
         this.shadow = StyleUtils.getString(values, "rounded_view_shadow");
         this.titleMask = StyleUtils.getString(values, "rounded_title_mask");
         // TextUtils.isEmpty treats null and "" alike. Either one makes the foreground lookup pass
         // null in place of the block key.
         if (!TextUtils.isEmpty(blockKey)) {
            this.foregroundNormal = StyleUtils.getString(values, "foreground", blockKey, "normal");
            this.foregroundFocus = StyleUtils.getString(values, "foreground", blockKey, "focus");
         } else {
            this.foregroundNormal = StyleUtils.getString(values, "foreground", null, "normal");
            this.foregroundFocus = StyleUtils.getString(values, "foreground", null, "focus");
         }

         this.mainTextFocusColor = StyleUtils.getString(values, "maintext", "focus_color");
         this.mainTextHighlightColor = StyleUtils.getString(values, "maintext", "highlight_color");
         this.secondaryTextFocusColor = StyleUtils.getString(values, "secondarytext", "focus_color");
         this.playIcon = StyleUtils.getString(values, "play_round_icon", "focus", "92x92");
         // The two underline urls use the same six-key path and differ only in the 32x6 or 408x6
         // size key.
         this.underlineShort = StyleUtils.getString(values, "selected_underline", "tag_05 Map", "32x6", "tag_05 Map", "url", "tag_03 String1");
         this.underlineLong = StyleUtils.getString(values, "selected_underline", "tag_05 Map", "408x6", "tag_05 Map", "url", "tag_03 String1");
      }

   }

   /**
    * Needs exactly the same class. Two styles that differ only in playIcon, underlineShort or
    * underlineLong count as equal, and they also hash alike.
    */
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         CardStyle cardStyle = (CardStyle)o;
         if (this.backgroundUnfocus != null ? !this.backgroundUnfocus.equals(cardStyle.backgroundUnfocus) : cardStyle.backgroundUnfocus != null) {
            return false;
         } else if (this.backgroundFocus != null ? !this.backgroundFocus.equals(cardStyle.backgroundFocus) : cardStyle.backgroundFocus != null) {
            return false;
         } else if (this.titleMask != null ? !this.titleMask.equals(cardStyle.titleMask) : cardStyle.titleMask != null) {
            return false;
         } else if (this.shadow != null ? !this.shadow.equals(cardStyle.shadow) : cardStyle.shadow != null) {
            return false;
         } else if (this.foregroundNormal != null ? !this.foregroundNormal.equals(cardStyle.foregroundNormal) : cardStyle.foregroundNormal != null) {
            return false;
         } else if (this.foregroundFocus != null ? !this.foregroundFocus.equals(cardStyle.foregroundFocus) : cardStyle.foregroundFocus != null) {
            return false;
         } else if (this.mainTextFocusColor != null ? !this.mainTextFocusColor.equals(cardStyle.mainTextFocusColor) : cardStyle.mainTextFocusColor != null) {
            return false;
         } else if (this.mainTextHighlightColor != null ? !this.mainTextHighlightColor.equals(cardStyle.mainTextHighlightColor) : cardStyle.mainTextHighlightColor != null) {
            return false;
         } else if (this.secondaryTextFocusColor != null ? !this.secondaryTextFocusColor.equals(cardStyle.secondaryTextFocusColor) : cardStyle.secondaryTextFocusColor != null) {
            return false;
         } else {
            return this.buttonBackground != null ? this.buttonBackground.equals(cardStyle.buttonBackground) : cardStyle.buttonBackground == null;
         }
      } else {
         return false;
      }
   }

   /**
    * Hashes the same ten fields that equals compares, in that order, so equal styles get equal
    * hashes.
    */
   public int hashCode() {
      int result = this.backgroundUnfocus != null ? this.backgroundUnfocus.hashCode() : 0;
      result = 31 * result + (this.backgroundFocus != null ? this.backgroundFocus.hashCode() : 0);
      result = 31 * result + (this.titleMask != null ? this.titleMask.hashCode() : 0);
      result = 31 * result + (this.shadow != null ? this.shadow.hashCode() : 0);
      result = 31 * result + (this.foregroundNormal != null ? this.foregroundNormal.hashCode() : 0);
      result = 31 * result + (this.foregroundFocus != null ? this.foregroundFocus.hashCode() : 0);
      result = 31 * result + (this.mainTextFocusColor != null ? this.mainTextFocusColor.hashCode() : 0);
      result = 31 * result + (this.mainTextHighlightColor != null ? this.mainTextHighlightColor.hashCode() : 0);
      result = 31 * result + (this.secondaryTextFocusColor != null ? this.secondaryTextFocusColor.hashCode() : 0);
      result = 31 * result + (this.buttonBackground != null ? this.buttonBackground.hashCode() : 0);
      return result;
   }
}
