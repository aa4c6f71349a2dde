/*
 * Data-binding observable that holds a width, a height and a label, with value equality over those
 * three fields.
 */
package app.style;

public class ObservableBadge extends androidx.databinding.BaseObservable {
   public int width = 0;
   public int height = 0;
   public String label = null;

   public ObservableBadge() {
   }

   public int getWidth() {
      return this.width;
   }

   public int getHeight() {
      return this.height;
   }

   /**
    * Needs exactly the same class and compares only width, height and label. Nothing from the
    * BaseObservable parent takes part.
    */
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         ObservableBadge that = (ObservableBadge)o;
         if (this.width != that.width) {
            return false;
         } else if (this.height != that.height) {
            return false;
         } else {
            return this.label != null ? this.label.equals(that.label) : that.label == null;
         }
      } else {
         return false;
      }
   }

   /**
    * For example, a null label with width 10 and height 20 gives 31*(31*0+10)+20 = 330.
    */
   public int hashCode() {
      int result = this.label != null ? this.label.hashCode() : 0;
      result = 31 * result + this.width;
      result = 31 * result + this.height;
      return result;
   }
}
