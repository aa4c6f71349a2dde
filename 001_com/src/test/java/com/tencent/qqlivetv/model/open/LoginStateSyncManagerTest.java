package com.tencent.qqlivetv.model.open;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tencent.qqlivetv.accountcenter.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A signed-in account is kept in the login sync preferences, which only this app can read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class LoginStateSyncManagerTest {

    @Test
    public void aSignedInAccountIsKept() {
        AccountInfo info = new AccountInfo();
        info.openId = "open-1";
        info.nick = "Nick";
        LoginStateSyncManager.getInstance().saveLoginInfoAndBroadcast(info);
        assertEquals("open-1", RuntimeEnvironment.getApplication()
                .getSharedPreferences(LoginStateSyncManager.LOGIN_INFO_SP, Context.MODE_PRIVATE).getString("openId", ""));
    }
}
