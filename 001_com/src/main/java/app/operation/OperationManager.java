/*
 * Singleton entry point for SDK operation requests and per-type operation data. fetchData and
 * handleRequest answer an IKTVideoSDKAPICallback: the first sends a signed network request from
 * the main thread, and the second picks an action by name on an IO thread. getLocalData and
 * setData read and write MMKV strings under "prefix_operation_" plus the type, gated by
 * OperationConfig.
 */
package app.operation;

import sdk.action.AckListAction;
import sdk.action.BaseSdkAction;
import sdk.action.PayInfoAction;
import sdk.action.SecretLoginStateAction;

import android.os.RemoteException;
import android.text.TextUtils;

import app.request3.AppResponseHandler2;
import app.request3.SignedRequest;

import auth.ErrorCodes;
import auth.OperationAuthManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.aidl.IKTVideoSDKAPICallback;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;

import factory.FactoryDataService;
import app.callback2.DataCallback;
import app.callback2.NetCallback;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OperationManager {

    private static final String TAG = "OperationManager";
    private static volatile OperationManager instance;

    private OperationManager() {
    }

    /**
     * Double-checked locking; instance is volatile so other threads see the fully constructed
     * object.
     */
    public static OperationManager getInstance() {
        if (instance == null) {
            synchronized (OperationManager.class) {
                if (instance == null) {
                    instance = new OperationManager();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public void fetchData(String type, String params, String scene, IKTVideoSDKAPICallback callback) {

        // Checked on the calling thread under the fixed name ackList, whatever type is requested;
        // a denied call fails at once without posting.
        if (!OperationAuthManager.getInstance().isAllowed("ackList")) {
            notifyError(ErrorCodes.NO_PERMISSION_CODE, ErrorCodes.NO_PERMISSION_MSG, callback);
            return;
        }

        ThreadPoolUtils.postRunnableOnMainThread(() -> {
            requestData(type, params, scene, callback);
        });

    }


    private void requestData(final String type, final String params, final String scene, final IKTVideoSDKAPICallback callback) {

        BaseTvRequest request = new SignedRequest(type, params, scene);
        request.setRequestMode(3);
        InterfaceTools.netWorkService().get(request,
                new AppResponseHandler2(new NetCallback(){
                    @Override
                    public void onSuccess(String data){
                        notifySuccess(data , callback);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        notifyError(errorCode , errorMsg , callback);
                    }


                }));


    }

    /**
     * A null callback is ignored, and a RemoteException from the remote side is logged, not
     * rethrown.
     */
    public void notifySuccess(String data , IKTVideoSDKAPICallback callback){
        if (callback != null) {
            try {
                callback.onSuccess(data);
            } catch (RemoteException e) {
                TVCommonLog.e(TAG ,"notifyAct=" + e.getMessage());
            }
        }

    }
    
    public void notifyError(int code , String msg , IKTVideoSDKAPICallback callback){
        if (callback != null) {
            try {
                callback.onFailure(code, msg);
            } catch (RemoteException e) {
                TVCommonLog.e(TAG ,"notifyErr=" + e.getMessage());
            }
        }
         
    }

    public void getLocalData(String type, final DataCallback callback) {
        // These invalid arguments return without calling the callback. Each following early exit
        // calls it once, with "" or the cached value.
        if (TextUtils.isEmpty(type) || callback == null) {
            TVCommonLog.e(TAG, "params invalid");
            return;
        }

        if (!OperationConfig.isFactoryDataOpen()) {
            TVCommonLog.e(TAG, "close factory data door");
            callback.onGetData("");
            return;
        }

        // A non-empty cached value written by setData answers before any factory request; an empty
        // one falls through to the factory.
        if (OperationConfig.isUseLocalData()) {
            String dataFromLocal = MmkvUtils.getString("prefix_operation_" + type, "");
            if (!TextUtils.isEmpty(dataFromLocal)) {
                callback.onGetData(dataFromLocal);
                return;
            }
        }

        String packageName = OperationConfig.getFactoryPackageName();
        if (TextUtils.isEmpty(packageName)) {
            TVCommonLog.e(TAG, "factoryPackageName=null");
            callback.onGetData("");
            return;
        }

        FactoryDataService.getInstance().requestData(packageName, type, callback);
    }

    public void handleRequest(final String actNo,
                              final String bizData,
                              final String token,
                              final String from,
                              final IKTVideoSDKAPICallback callback) {

        // dispatch runs on the IO pool, so action.execute and any unknown-type error callback
        // happen off the calling thread.
        ThreadPoolUtils.execIo(() -> dispatch(actNo, callback, bizData, token, from));

    }

    private void dispatch(String actNo,
                          IKTVideoSDKAPICallback callback,
                          String bizData, String token, String from) {

        BaseSdkAction action = createDataHandler(actNo);
        if (action == null) {
            notifyError(ErrorCodes.CODE_UNKNOWN_TYPE, ErrorCodes.MSG_UNKNOWN_TYPE, callback);
            return;
        }
        action.execute(bizData, token, from, callback);
    }



    /**
     * Names match exactly and case-sensitively, and each request gets a new action; null, also
     * returned for a null type, means unknown.
     */
    private BaseSdkAction createDataHandler(String type) {
        if (TextUtils.equals("ackList", type)) {
            return new AckListAction();

        } else if (TextUtils.equals("payInfo", type)) {
            return new PayInfoAction();

        } else if (TextUtils.equals("secretLoginState", type)) {
            return new SecretLoginStateAction();
        }
        return null;
    }

    public void setData(String type, String value, String apiKey) {
        // Checks run in order: arguments, the factory-data flag, size, type whitelist, then
        // signature; any failure logs and returns without storing.
        if (TextUtils.isEmpty(type) || value == null || TextUtils.isEmpty(apiKey)) {
            TVCommonLog.e(TAG, "Invalid data");
            return;
        }

        if (!OperationConfig.isFactoryDataOpen()) {
            TVCommonLog.e(TAG, "close factory data door");
            return;
        }

        // The limit counts characters, not bytes: with the default 1024, a 1025-character value is
        // refused.
        if (value.length() > OperationConfig.getSetDataLimitSize()) {
            TVCommonLog.e(TAG, "The data is too large:" + value.length());
            return;
        }

        ArrayList<String> list = OperationConfig.getSupportTypes();
        if (!list.isEmpty() && !list.contains(type)) {
            TVCommonLog.i(TAG, "setData unsupported type: " + type);
            return;
        }

        String mApiKey = OperationConfig.getApiKey();
        // With no configured key the signature check is skipped, and any non-empty apiKey is
        // accepted.
        if (!TextUtils.isEmpty(mApiKey)) {
            // Type and value are joined directly, so type "a" with value "bc" signs "abc"; both
            // strings use the platform default charset.
            String hmacStr = (type + value);
            String verifyStr = hmacSha1(hmacStr.getBytes(), mApiKey.getBytes());
            // The caller's apiKey must equal the lowercase hex HMAC exactly; a null result from
            // hmacSha1 fails because apiKey is non-empty.
            boolean verify = TextUtils.equals(verifyStr, apiKey);
            if (!verify) {
                TVCommonLog.i(TAG, "verify app key failed apiToken=" + apiKey);
                return;
            }
        }

        saveLocal(type, value);
    }

    /**
     * Writes the MMKV entry that getLocalData reads, without any of setData's checks.
     */
    public void saveLocal(String type, String value) {
        TVCommonLog.i(TAG, "setData type=" + type + " data=" + value);
        MmkvUtils.setString("prefix_operation_" + type, value);
    }

    private String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 gives "ff", not "ffffffff", and byte
            // 10 gives "a", padded below to "0a".
            String hexStr = Integer.toHexString(bytes[i] & 0xFF);
            if (hexStr.length() == 1) {
                sb.append('0');
            }
            sb.append(hexStr);
        }
        return sb.toString();
    }

    private String hmacSha1(byte[] data, byte[] key) {
        // Returns 40 lowercase hex characters for the 20-byte SHA-1 MAC, or null when the
        // algorithm or key is rejected.
        String result = null;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data);
            result = this.toHex(rawHmac);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return result;
    }

}
