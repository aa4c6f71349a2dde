/*
 * Image url and size read from one map level through StyleUtils. PageImages and TitleBlock each
 * hold these as final fields, and equality is by value.
 */
package app.style;

import com.lanvenex.video.data.jce.base_struct.Value;

import java.util.Map;

public class ImageSpec {
   public String url = null;
   public int height = 0;
   public int width = 0;

   /**
    * This constructor is package-private, so only app.style code creates instances.
    */
   ImageSpec() {
   }

   /**
    * Each call overwrites all three fields with what StyleUtils returns for the keys url, width
    * and height.
    */
   public void bind(Map<String, Value> metaMap) {
      this.url = StyleUtils.getString(metaMap, "url");
      this.width = StyleUtils.getInt(metaMap, "width");
      this.height = StyleUtils.getInt(metaMap, "height");
   }

   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         ImageSpec imageSpec = (ImageSpec)o;
         if (this.height != imageSpec.height) {
            return false;
         } else if (this.width != imageSpec.width) {
            return false;
         } else {
            return this.url != null ? this.url.equals(imageSpec.url) : imageSpec.url == null;
         }
      } else {
         return false;
      }
   }

   /**
    * For example, a null url with height 10 and width 20 gives 31*(31*0+10)+20 = 330.
    */
   public int hashCode() {
      int result = this.url != null ? this.url.hashCode() : 0;
      result = 31 * result + this.height;
      result = 31 * result + this.width;
      return result;
   }
}
