/*
 * Card style that adds normal and focus foreground images for three buttons. bindActionButtons
 * first fills every inherited CardStyle field and then reads its own six strings. Equality and
 * hashing combine the inherited comparison with these six fields.
 */
package app.style;

import com.lanvenex.video.data.jce.base_struct.Value;

import java.util.Map;

public class ActionButtons extends CardStyle {
   public String fullscreenNormal = "";
   public String fullscreenFocus = "";
   public String positiveNormal = "";
   public String positiveFocus = "";
   public String reserveNormal = "";
   public String reserveFocus = "";

   public void bindActionButtons(Map<String, Value> map) {
      // An empty block key sends bindStyle down its branch that passes null as the foreground key.
      // The base fields are set before the button fields.
      super.bindStyle(map, "");
      // Each button reads the path button name, then foreground, then 48x48, then normal or focus.
      this.fullscreenNormal = StyleUtils.getString(map, "fullscreen_button", "foreground", "48x48", "normal");
      this.fullscreenFocus = StyleUtils.getString(map, "fullscreen_button", "foreground", "48x48", "focus");
      this.positiveNormal = StyleUtils.getString(map, "positive_button", "foreground", "48x48", "normal");
      this.positiveFocus = StyleUtils.getString(map, "positive_button", "foreground", "48x48", "focus");
      this.reserveNormal = StyleUtils.getString(map, "reserve_button", "foreground", "48x48", "normal");
      this.reserveFocus = StyleUtils.getString(map, "reserve_button", "foreground", "48x48", "focus");
   }

   /**
    * Both objects must be of exactly the same class, and the CardStyle comparison must pass before
    * the six button strings are compared. Each string pair is null-safe and counts as equal when
    * both are null.
    */
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         if (!super.equals(o)) {
            return false;
         } else {
            ActionButtons that = (ActionButtons)o;
            if (this.fullscreenNormal != null ? !this.fullscreenNormal.equals(that.fullscreenNormal) : that.fullscreenNormal != null) {
               return false;
            } else if (this.fullscreenFocus != null ? !this.fullscreenFocus.equals(that.fullscreenFocus) : that.fullscreenFocus != null) {
               return false;
            } else if (this.positiveNormal != null ? !this.positiveNormal.equals(that.positiveNormal) : that.positiveNormal != null) {
               return false;
            } else if (this.positiveFocus != null ? !this.positiveFocus.equals(that.positiveFocus) : that.positiveFocus != null) {
               return false;
            } else if (this.reserveNormal != null ? !this.reserveNormal.equals(that.reserveNormal) : that.reserveNormal != null) {
               return false;
            } else {
               return this.reserveFocus != null ? this.reserveFocus.equals(that.reserveFocus) : that.reserveFocus == null;
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Starts from the CardStyle hash and folds in the same six fields that equals compares,
    * multiplying by 31 at each step. Objects that are equal therefore hash alike.
    */
   public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + (this.fullscreenNormal != null ? this.fullscreenNormal.hashCode() : 0);
      result = 31 * result + (this.fullscreenFocus != null ? this.fullscreenFocus.hashCode() : 0);
      result = 31 * result + (this.positiveNormal != null ? this.positiveNormal.hashCode() : 0);
      result = 31 * result + (this.positiveFocus != null ? this.positiveFocus.hashCode() : 0);
      result = 31 * result + (this.reserveNormal != null ? this.reserveNormal.hashCode() : 0);
      result = 31 * result + (this.reserveFocus != null ? this.reserveFocus.hashCode() : 0);
      return result;
   }
}
