/*
 * Declares the operations a bitmap decoding backend supplies: option setup, a decode-permission
 * check, reuse support, blank bitmap creation and decoding a byte range.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public interface BitmapDecoder {
    void applyOptions(BitmapFactory.Options options);

    Bitmap createBlankBitmap(int width, int height, Bitmap.Config config);

    Bitmap decodeBytes(byte[] data, int offset, int length, BitmapFactory.Options options);

    BitmapFactory.Options getDecodeOptions();

    boolean isDecodeAllowed(BitmapFactory.Options options);

    boolean supportsReuse(BitmapFactory.Options options);
}
