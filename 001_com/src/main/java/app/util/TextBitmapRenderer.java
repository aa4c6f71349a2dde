/*
 * Builds a bitmap of a text string from a sprite of fixed-size character cells.
 * createTextBitmapWithPaint makes a bitmap one cell wide per character and, through drawChar,
 * copies the matching sprite cell for each character. createTextBitmap does the same with no
 * paint.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

/**
 * 根据字体图片资源生成TextBitmap
 */
public class TextBitmapRenderer {

    private static void drawChar(Canvas bitmapCanvas, Bitmap digitsBit,
                                 int charWidth, int charHeight, Rect srcRect, Rect destRect, char c, Paint paint) {
        // Cells sit side by side in one row: digit d at column d and ':' at column 10. Any other
        // character reuses column 0, the '0' cell. Example: a charWidth of 20 takes '7' from x 140
        // to 160.
        if (c == ':') {
            srcRect.left = 10 * charWidth;
            srcRect.right = 11 * charWidth;
            srcRect.top = 0;
            srcRect.bottom = charHeight;

        } else if (c >= '0' && c <= '9') {
            int d = c - '0';
            srcRect.left = d * charWidth;
            srcRect.right = (d + 1) * charWidth;
            srcRect.top = 0;
            srcRect.bottom = charHeight;

        } else {
            srcRect.left = 0;
            srcRect.right = charWidth;
            srcRect.top = 0;
            srcRect.bottom = charHeight;
        }

        bitmapCanvas.drawBitmap(digitsBit, srcRect, destRect, paint);
    }


    public static Bitmap createTextBitmap(BitmapDrawable digitsDrawable,
                                          int charWidth,
                                          int charHeight,
                                          String text) {
        return createTextBitmapWithPaint(digitsDrawable, charWidth, charHeight, text, null);
    }

    public static Bitmap createTextBitmapWithPaint(BitmapDrawable digitsDrawable,
                                                   int charWidth,
                                                   int charHeight,
                                                   String text,
                                                   Paint paint
    ) {
        // Returns null when there is no sprite or the text is empty, so callers get no bitmap in
        // those cases.
        if (digitsDrawable == null || TextUtils.isEmpty(text)) {
            return null;
        }

        // Width is length times charWidth; for example, "12:30" with 20 px cells gives 100 px. A
        // width or height of zero or less makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(text.length() * charWidth, charHeight,
                Bitmap.Config.ARGB_8888);
        Bitmap digitsBit = digitsDrawable.getBitmap();
        Canvas bitmapCanvas = new Canvas(bitmap);
        Rect svgRect = new Rect();
        Rect drawRect = new Rect();
        for (int i = 0; i < text.length(); i++) {
            drawRect.left = i * charWidth;
            drawRect.right = (i + 1) * charWidth;
            drawRect.top = 0;
            drawRect.bottom = charHeight;
            drawChar(bitmapCanvas, digitsBit, charWidth, charHeight, svgRect, drawRect, text.charAt(i), paint);
        }

        // Marks the bitmap as 320 dpi, which Android uses to scale it when it is drawn at another
        // density.
        bitmap.setDensity(320);

        return bitmap;
    }


}
