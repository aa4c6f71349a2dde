/*
 * Binds a page background image and a page foreground image from the nested pic maps under
 * page_background and page_foreground. Equality and hashing delegate to ImageSpec.
 */
package app.style;

import com.lanvenex.video.data.jce.base_struct.Value;

import java.util.Map;

public class PageImages {
   /**
    * Both specs are final and created once, so bindPage updates them in place and never swaps them
    * out.
    */
   public final ImageSpec pageBackground = new ImageSpec();
   public final ImageSpec pageForeground = new ImageSpec();

   public void bindPage(Map<String, Value> map) {
      this.pageBackground.bind(StyleUtils.getNestedMap(map, "page_background", "pic"));
      this.pageForeground.bind(StyleUtils.getNestedMap(map, "page_foreground", "pic"));
   }

   /**
    * Two pages are equal when both image specs are equal by value, which covers url, width and
    * height for each.
    */
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         PageImages that = (PageImages)o;
         if (this.pageBackground != null ? !this.pageBackground.equals(that.pageBackground) : that.pageBackground != null) {
            return false;
         } else {
            return this.pageForeground != null ? this.pageForeground.equals(that.pageForeground) : that.pageForeground == null;
         }
      } else {
         return false;
      }
   }

   public int hashCode() {
      int result = this.pageBackground != null ? this.pageBackground.hashCode() : 0;
      result = 31 * result + (this.pageForeground != null ? this.pageForeground.hashCode() : 0);
      return result;
   }
}
