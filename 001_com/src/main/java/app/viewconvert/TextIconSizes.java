/*
 * Gives the two-value size for a text-icon button type, covering three size variants.
 */
package app.viewconvert;

import com.lanvenex.video.data.TextIconType;

public class TextIconSizes {
  public static int[] getSize(TextIconType textIconType) {
    // A fresh {0, 0} is created on every call, and any enum constant not listed returns it
    // unchanged. A null textIconType throws NullPointerException, as switching on a null enum
    // does.
    int[] size = new int[] {0, 0};
    switch (textIconType) {
      case TIT_LABEL_BUTTON_180X56:
      case TIT_ICON_BUTTON_180x56:
        {
          size[0] = 180;
          size[1] = 56;
        }
        break;
      case TIT_LABEL_BUTTON_211X56:
        {
          size[0] = 211;
          size[1] = 56;
        }
        break;

      case TIT_LABEL_BUTTON_204X56:
        {
          size[0] = 204;
          size[1] = 56;
        }
        break;
      default:
        break;
    }

    return size;
  }
}
