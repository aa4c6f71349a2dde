/*
 * Holds one title image and fills it from the map's title, then pic, entry. The final ImageSpec is
 * updated in place on each bind.
 */
package app.style;

import com.lanvenex.video.data.jce.base_struct.Value;

import java.util.Map;

public class TitleBlock {
   public final ImageSpec titleImage = new ImageSpec();

   public void bindTitle(Map<String, Value> values) {
      this.titleImage.bind(StyleUtils.getNestedMap(values, "title", "pic"));
   }
}
