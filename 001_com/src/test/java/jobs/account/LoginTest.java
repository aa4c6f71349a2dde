package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.login.AccountManagerActivity;
import com.lanvenex.video.activity.login.AccountSaveOrBlacklistActivity;
import com.lanvenex.video.activity.login.BaseLoginActivity;
import com.lanvenex.video.activity.login.ChangeRoleActivity;
import com.lanvenex.video.activity.login.LoginActivity;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPQRCodeComponent;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.widget.LoginExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

import app.app.login.WebSocketManagerHelper;

/**
 * Sign-in from the program's start: the login page (action 234) shows its QR code and polls the
 * sign-in stand-in with the code's token; it stays while the code is not scanned, shows the scan,
 * and once the phone confirms, the app is signed in with the stand-in's account, which the
 * account page (action 234 again) shows. Logout (action 90) asks in its own dialog and leaves
 * the app signed out.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LoginTest {
    @Test
    public void signsInByScanningTheQrCodeAndOut() throws Exception {
        final AppRun run = AppRun.start();
        run.action(234, new HashMap<String, Object>());
        assertEquals(LoginActivity.class, run.front().getClass());
        final String codeTitle = run.front().getString(R.string.qrCodeTitle);
        assertTrue(run.texts().toString(), Moves.until(run, 5, () -> run.texts().contains(codeTitle)));

        // the code the page shows carries the token the page polls with
        final String token = WebSocketManagerHelper.getInstance().getWsId(((BaseLoginActivity) run.front()).mUniqueKey);
        Moves.idle(run, 5);
        assertEquals(LoginActivity.class, run.front().getClass());
        assertFalse(signedIn());
        // its picture, drawn by the content server from the page's address, decodes back to it
        final String address = qrText(run.front().getWindow().getDecorView());
        assertTrue(address, address.contains("/i-tvbin/login/scanreport?") && address.contains("&guid=" + token + "&"));

        assertEquals(0, SignInStandIn.scan(token).get("ret").getAsInt());
        final String scanned = run.front().getString(R.string.qrCodeScanSuccessSubtitle);
        assertTrue(run.texts().toString(), Moves.until(run, 10, () -> run.texts().contains(scanned)));
        assertEquals(LoginActivity.class, run.front().getClass());
        assertFalse(signedIn());

        final JsonObject account = SignInStandIn.confirm(token).getAsJsonObject("account");
        final String name = account.get("nick").getAsString();
        assertTrue(Moves.until(run, 10, LoginTest::signedIn));
        assertEquals(account.get("vuserid").getAsString(),
                UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo().vuserid);
        // the app offers to keep the account on this device; the user keeps it
        assertTrue(Moves.until(run, 5, () -> run.front() instanceof AccountSaveOrBlacklistActivity));
        assertTrue(run.texts().toString(), run.texts().contains(name));
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);

        run.action(234, new HashMap<String, Object>());
        assertEquals(AccountManagerActivity.class, run.front().getClass());
        assertTrue(run.texts().toString(), Moves.until(run, 5, () -> run.texts().contains(name)));

        // the roles the account offers: its main role and a child's; the user takes the child's
        run.action(272, new HashMap<String, Object>());
        assertEquals(ChangeRoleActivity.class, run.front().getClass());
        final String child = name + " Junior";
        assertTrue(run.texts().toString(), Moves.until(run, 5, () -> run.texts().containsAll(Arrays.asList(name, child))));
        // the page's first focusable view takes focus, as the TV gives it: the role not in use
        assertTrue(run.front().findViewById(R.id.shelfRow).requestFocus());
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(Moves.until(run, 5, () -> child.equals(UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo().nick)));
        assertEquals("Child", UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo().role_name);
        assertTrue(signedIn());

        run.action(90, new HashMap<String, Object>());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof LoginExitDialog && dialog.isShowing());
        assertTrue(signedIn());
        final long now = android.os.SystemClock.uptimeMillis();
        dialog.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        dialog.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        assertTrue(Moves.until(run, 5, () -> !signedIn()));
        assertFalse(dialog.isShowing());
    }

    /** The text of the QR code that a login card in the view's tree shows. */
    private static String qrText(View view) throws Exception {
        if (view instanceof HiveView && ((HiveView) view).getComponent() instanceof CPQRCodeComponent) {
            final Bitmap bitmap = ((BitmapDrawable) ((CPQRCodeComponent) ((HiveView) view).getComponent()).getQrImage().getDrawable()).getBitmap();
            final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final String text = qrText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private static boolean signedIn() {
        return UserAccountInfoServer.getInstance().getUserInfo().isLogin();
    }
}
