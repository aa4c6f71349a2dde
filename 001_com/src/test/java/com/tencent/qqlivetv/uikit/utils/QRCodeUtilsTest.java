package com.tencent.qqlivetv.uikit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/**
 * The QR code image a page shows (QRImageView.setQRImageView): the code's modules are cropped to
 * the given margin and drawn black on white, and the image reads back as the text it was made of.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class QRCodeUtilsTest {

    private static final String URL = "https://tv.example.com/login?guid=7f3a91&from=qr";

    @Test
    public void imageIsCroppedToTheMarginAndReadsBackAsItsText() throws Exception {
        int margin = 10;
        Bitmap bitmap = QRCodeUtils.createImage(300, 300, margin, URL);
        assertNotNull(bitmap);

        int[] box = new QRCodeWriter().encode(URL, BarcodeFormat.QR_CODE, 300, 300)
                .getEnclosingRectangle();
        assertEquals(box[2] + 2 * margin, bitmap.getWidth());
        assertEquals(box[3] + 2 * margin, bitmap.getHeight());
        // White margin, then the black corner of the top-left finder pattern.
        assertEquals(0xffffffff, bitmap.getPixel(margin - 1, margin - 1));
        assertEquals(0xff000000, bitmap.getPixel(margin, margin));

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String read = new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(URL, read);
    }

    @Test
    public void noTextGivesNoImage() {
        assertNull(QRCodeUtils.createImage(300, 300, 10, null));
    }
}
