package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.helper.DeviceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The cast QR code page (action 230): a phone scans the code to cast to this TV, so the code
 * carries the TV's guid and uuid. A TV without a guid asks the guid service for one; the guid
 * request names the device by the device-id SDK's id (a stand-in that makes the device's ids
 * itself), and the page draws its code once the guid and uuid arrive.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CastQrCodeTest {

    private static String qrText(ImageView view) throws Exception {
        final Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void qrCodeCarriesTheTvsGuidAndUuid() throws Exception {
        final AppRun run = AppRun.start();
        run.action(230, Collections.emptyMap());
        assertEquals("QrProjectionVerifyActivity", run.front().getClass().getSimpleName());
        final ImageView qr = run.front().findViewById(R.id.qrImageViewId);
        run.waitUntil(() -> qr.getDrawable() != null);
        assertFalse(DeviceHelper.getGUID().isEmpty());
        assertFalse(DeviceHelper.getUUID().isEmpty());
        final String text = qrText(qr);
        assertTrue(text, text.contains("guid=" + DeviceHelper.getGUID() + "&uuid=" + DeviceHelper.getUUID() + "&"));
    }
}
