package com.lanvenex.video.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;

import java.util.ArrayList;
import java.util.List;

import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.service.OperationService;

import sdk.action.BaseSdkAction;

/**
 * The video SDK's binder API as another app uses it: a request goes through the service's Proxy to
 * its Stub, the SDK action that answers it calls back through the callback's Proxy to the caller's
 * Stub. Both binders are reached as remote ones (no local interface), so every call is parcelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class KTVideoSDKAPIBinderTest {

    /** A binder of another process: it hands the parcels on and has no local interface. */
    private static IBinder remote(final Binder stub) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stubTransact(stub, code, data, reply, flags);
            }
        };
    }

    private static boolean stubTransact(Binder stub, int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        if (stub instanceof IKTVideoSDKAPIService.Stub) {
            return ((IKTVideoSDKAPIService.Stub) stub).onTransact(code, data, reply, flags);
        }
        return ((IKTVideoSDKAPICallback.Stub) stub).onTransact(code, data, reply, flags);
    }

    /** The caller's side of the callback: records what the SDK answered. */
    private static class Answers extends IKTVideoSDKAPICallback.Stub {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onFailure(int code, String str) {
            seen.add("failure " + code + " " + str);
        }

        @Override
        public void onSuccess(String str) {
            seen.add("success " + str);
        }
    }

    /** The SDK's side: every request is handed to the action, as the service does. */
    private static class Service extends IKTVideoSDKAPIService.Stub {
        final List<String> requests = new ArrayList<>();
        final BaseSdkAction action = new BaseSdkAction() {
            @Override
            public void execute(String first, String second, String third, IKTVideoSDKAPICallback callback) {
                if (third == null) {
                    notifyFailed(404, "no " + first, callback);
                } else {
                    notifySuccess(first + "/" + second + "/" + third, callback);
                }
            }
        };

        @Override
        public boolean isSupportApi(String str) {
            return "requestActList".equals(str);
        }

        @Override
        public void requestActList(String str, String str2, String str3, IKTVideoSDKAPICallback callback) {
            requests.add("actList " + str + "," + str2 + "," + str3);
            action.execute(str, str2, str3, callback);
        }

        @Override
        public void requestData(String str, String str2, String str3, String str4, IKTVideoSDKAPICallback callback) {
            requests.add("data " + str + "," + str2 + "," + str3 + "," + str4);
            action.execute(str, str2, str4, callback);
        }

        @Override
        public void setData(String str, String str2, String str3) {
            requests.add("set " + str + "," + str2 + "," + str3);
        }
    }

    private final Service service = new Service();
    private final Answers answers = new Answers();
    private final IKTVideoSDKAPIService api = IKTVideoSDKAPIService.Stub.asInterface(remote(service));
    private final IKTVideoSDKAPICallback callback = IKTVideoSDKAPICallback.Stub.asInterface(remote(answers));

    @Test
    public void aListRequestIsAnsweredWithSuccessAcrossTheBinder() throws RemoteException {
        assertNotSame(service, api);
        assertNotSame(answers, callback);

        api.requestActList("act", "page1", "20", callback);

        assertEquals("[actList act,page1,20]", service.requests.toString());
        assertEquals("[success act/page1/20]", answers.seen.toString());
    }

    @Test
    public void aFailedDataRequestCarriesItsCodeAndMessage() throws RemoteException {
        api.requestData("vip", "cid", "vid", null, callback);

        assertEquals("[data vip,cid,vid,null]", service.requests.toString());
        assertEquals("[failure 404 no vip]", answers.seen.toString());
    }

    @Test
    public void supportQueryAndSetDataReplyWithoutACallback() throws RemoteException {
        assertTrue(api.isSupportApi("requestActList"));
        assertFalse(api.isSupportApi("requestData"));

        api.setData("k", "v", "ext");

        assertEquals("[set k,v,ext]", service.requests.toString());
        assertTrue(answers.seen.isEmpty());
    }

    @Test
    public void theOperationServiceAnswersAnAppHoldingItsPermissionOnly() throws RemoteException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Process.myPid(), 10099,
                ApplicationConfig.getPackageName() + ".permission.OPERATION");
        IBinder binder = Robolectric.buildService(OperationService.class).create().get().onBind(new Intent());
        assertNotNull(binder);
        IKTVideoSDKAPIService operation = IKTVideoSDKAPIService.Stub.asInterface(remote((Binder) binder));
        ShadowBinder.setCallingUid(10099);
        assertTrue(operation.isSupportApi("setData"));
        ShadowBinder.setCallingUid(10098);
        assertFalse(operation.isSupportApi("setData"));
    }
}
