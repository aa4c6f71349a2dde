/*
 * A Canvas drawing into the given Bitmap, adding nothing else to Canvas.
 */
package app.score;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapCanvas extends Canvas {

    public BitmapCanvas(Bitmap bitmap) {
        super(bitmap);
    }
}
