package com.example.accounttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.tencent.qqlivetv.accountcenter.AccountCenterClient;
import com.tencent.qqlivetv.accountcenter.AccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * The account test screen (a manifest activity): its login button asks the account app to log
 * TV_TEST in, the account handed back is shown and the buttons follow it; expire and logout act on
 * the shown account. The account-center binding it starts on creation does not connect here (the
 * implicit service intent is refused), so the client's calls take their unbound branch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        clearClient();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        clearClient();
    }

    private static void clearClient() throws Exception {
        Field instance = AccountCenterClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private MainActivity startScreen() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Logs in through the account app; the reply travels parcelled, as between two apps. */
    private static void logIn(MainActivity screen) {
        screen.mLoginButton.performClick();
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        AccountInfo info = new AccountInfo();
        info.appName = "TV_TEST";
        info.openId = "open-7";
        info.nick = "Nick";
        info.md5 = "md5-7";
        info.thirdAccountName = "wx";
        info.timestamp = 42L;
        Intent reply = new Intent().putExtra("tv.account.info", info);
        Parcel parcel = Parcel.obtain();
        reply.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, received);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginClickAsksTheAccountAppAndTheAccountItReturnsIsShown() {
        MainActivity screen = startScreen();
        assertEquals("帐号昵称：", screen.mNickTextView.getText().toString());
        assertTrue(screen.mLoginButton.isEnabled());
        assertFalse(screen.mLogoutButton.isEnabled());

        screen.mLoginButton.performClick();
        ShadowActivity.IntentForResult login = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals("com.tencent.qqlivetv.action.ACCOUNT_LOGIN", login.intent.getAction());
        assertEquals("TV_TEST", login.intent.getStringExtra("tv.account.appname"));
        assertEquals(100, login.requestCode);
        logIn(screen);

        assertEquals("帐号昵称：Nick", screen.mNickTextView.getText().toString());
        assertEquals("OpenId：open-7", screen.mOpenIdTextView.getText().toString());
        assertEquals("第三方帐号名称：wx", screen.mThdNameTextView.getText().toString());
        assertEquals("是否过期：否", screen.mExpiredTextView.getText().toString());
        assertFalse(screen.mLoginButton.isEnabled());
        assertTrue(screen.mLogoutButton.isEnabled());
        assertTrue(screen.mExpireButton.isEnabled());
    }

    @Test
    public void expireClickMarksTheShownAccountExpiredAndOffersLoginAgain() {
        MainActivity screen = startScreen();
        logIn(screen);

        screen.mExpireButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("是否过期：是", screen.mExpiredTextView.getText().toString());
        assertTrue(screen.mLoginButton.isEnabled());
        assertFalse(screen.mLogoutButton.isEnabled());
        assertFalse(screen.mExpireButton.isEnabled());
    }

    @Test
    public void logoutClickClearsTheScreenAndACancelledLoginLeavesItEmpty() {
        MainActivity screen = startScreen();
        logIn(screen);

        screen.mLogoutButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("帐号昵称：", screen.mNickTextView.getText().toString());
        assertEquals("是否过期：", screen.mExpiredTextView.getText().toString());
        assertTrue(screen.mLoginButton.isEnabled());
        assertFalse(screen.mExpireButton.isEnabled());

        screen.mLoginButton.performClick();
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        Intent withAccount = new Intent().putExtra("tv.account.info", new AccountInfo());
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_CANCELED, withAccount);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("帐号昵称：", screen.mNickTextView.getText().toString());
        assertTrue(screen.mLoginButton.isEnabled());
    }
}
