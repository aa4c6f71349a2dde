package com.tencent.qqlivetv.plugincenter.aidl.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The H5 page process calling the app over the H5 TV API binder: each call goes through the
 * interface's Proxy, is parcelled, and is decoded by the app's Stub, whose answer comes back the
 * same way. The binder is reached as one of another process (no local interface).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class IH5TVAPIServiceTest {

    /** The app's binder: answers name the method that ran, reports are recorded. */
    static final class AppStub extends IH5TVAPIService.Stub {
        final List<String> seen = new ArrayList<>();

        @Override public String log(String in) { return "log " + in; }
        @Override public String getUserInfo(String in) { return "userInfo " + in; }
        @Override public String getQUA(String in) { return null; }
        @Override public String getAppInfo(String in) { return null; }
        @Override public String onlogin(String in) { return null; }
        @Override public String getWebkeyFlag(String in) { return null; }
        @Override public String onPay(String in) { return null; }
        @Override public String tryPlay(String in) { return null; }
        @Override public String play(String in) { return null; }
        @Override public String startPlayer(String in) { return null; }
        @Override public String startDetail(String in) { return null; }
        @Override public String startBind(String in) { return null; }
        @Override public String h5PageReport(String in) { return null; }
        @Override public String startLiveDetail(String in) { return null; }
        @Override public String notifySyncFollowList(String in) { return null; }
        @Override public String startSportsMatchActivity(String in) { return null; }
        @Override public String writePayInfo(String in) { return null; }
        @Override public String jumpAppPage(String in) { return null; }
        @Override public String startPay(String in) { return null; }
        @Override public String open(String in) { return "open " + in; }
        @Override public String openThirdParty(String in) { return null; }
        @Override public String setInfo(String in) { return null; }
        @Override public String getTvskey(String in) { return null; }
        @Override public String getInfo(String in) { return null; }
        @Override public String uploadLog(String in) { return null; }
        @Override public String getDeviceInfo(String in) { return null; }
        @Override public String logout(String in) { return null; }
        @Override public String getMsgInfo(String in) { return null; }
        @Override public String getLastLoginInfo(String in) { return null; }
        @Override public String openLETVPay(String in) { return null; }
        @Override public String openPartnerPay(String in) { return null; }
        @Override public String getCommonCookie() { return "cookie"; }
        @Override public String getDomainWhiteList() { return null; }
        @Override public String getDTPublicParams() { return null; }

        @Override
        public void onPageLoadFinish(String url, int statusCode, long viewUrl, long startTime, long allTime,
                long renderTime, long contentTime, long firstJsTime, String colorMsg, boolean checkResult,
                boolean isCache) {
            seen.add("finish " + url + " " + statusCode + " " + viewUrl + " " + startTime + " " + allTime + " "
                    + renderTime + " " + contentTime + " " + firstJsTime + " " + colorMsg + " " + checkResult
                    + " " + isCache);
        }

        @Override
        public void onPageLoadCancle(String viewUrl, long startTime, long pageFinishedTime, long allTime,
                long renderTime) {
            seen.add("cancel " + viewUrl + " " + startTime + " " + pageFinishedTime + " " + allTime + " "
                    + renderTime);
        }

        @Override
        public void disPatchActivityStatus(String activityName, int type1, int type2) {
            seen.add("status " + activityName + " " + type1 + " " + type2);
        }
    }

    /** The app's binder as the page process holds it: it hands the parcels on, no local interface. */
    private static IBinder remote(final AppStub stub) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.onTransact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void aPageCallReachesTheMethodItNamesAndItsAnswerComesBack() throws RemoteException {
        AppStub stub = new AppStub();
        assertSame(stub, IH5TVAPIService.Stub.asInterface(stub));
        assertNull(IH5TVAPIService.Stub.asInterface(null));

        IH5TVAPIService page = IH5TVAPIService.Stub.asInterface(remote(stub));
        assertNotSame(stub, page);
        assertEquals("log {\"msg\":\"hi\"}", page.log("{\"msg\":\"hi\"}"));
        assertEquals("userInfo {}", page.getUserInfo("{}"));
        assertEquals("open {\"url\":\"tenvideo2://x\"}", page.open("{\"url\":\"tenvideo2://x\"}"));
        assertEquals("cookie", page.getCommonCookie());
        assertNull(page.getQUA("{}"));
    }

    @Test
    public void pageLoadReportsArriveWithEveryValueInItsPlace() throws RemoteException {
        AppStub stub = new AppStub();
        IH5TVAPIService page = IH5TVAPIService.Stub.asInterface(remote(stub));

        page.onPageLoadFinish("https://m.v/a", 200, 1L, 2L, 3L, 4L, 5L, 6L, "red", true, false);
        page.onPageLoadCancle("https://m.v/b", 11L, 12L, 13L, 14L);
        page.disPatchActivityStatus("H5Activity", 7, 8);

        List<String> expected = new ArrayList<>();
        expected.add("finish https://m.v/a 200 1 2 3 4 5 6 red true false");
        expected.add("cancel https://m.v/b 11 12 13 14");
        expected.add("status H5Activity 7 8");
        assertEquals(expected, stub.seen);
    }
}
