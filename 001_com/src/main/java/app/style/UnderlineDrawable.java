/*
 * Color drawable that fills its bounds with the constructor colour. It then draws a solid bar of
 * lineHeight along the bottom edge, using a separate anti-aliased paint.
 */
package app.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

public class UnderlineDrawable extends ColorDrawable {
   private final Paint paint;
   private int lineHeight = 1;

   public UnderlineDrawable(int lineColor) {
      super(lineColor);
      // The constructor colour goes to the fill. The bar keeps the Paint's default colour until
      // setLineColor is called.
      this.paint = new Paint(1);
   }

   public void setLineColor(int color) {
      this.paint.setColor(color);
      this.invalidateSelf();
   }

   public void setLineHeight(int height) {
      boolean changed = false;
      // Redraws only when the height actually changes, while setLineColor always redraws.
      if (this.lineHeight != height) {
         this.lineHeight = height;
         changed = true;
      }

      if (changed) {
         this.invalidateSelf();
      }

   }

   public void draw(Canvas canvas) {
      super.draw(canvas);
      Rect bounds = this.getBounds();
      // For example, bounds with a bottom of 40 and a lineHeight of 4 draw from y=36 to y=40.
      canvas.drawRect((float)bounds.left, (float)(bounds.bottom - this.lineHeight), (float)bounds.right, (float)bounds.bottom, this.paint);
   }
}
