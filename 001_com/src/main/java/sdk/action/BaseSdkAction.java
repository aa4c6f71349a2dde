/*
 * Base for SDK actions: subclasses implement execute and report through notifySuccess or
 * notifyFailed. Both helpers do nothing for a null callback and log, rather than rethrow, a
 * RemoteException from the remote side.
 */
package sdk.action;

import android.os.RemoteException;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.aidl.IKTVideoSDKAPICallback;

/**
 * SDK操作抽象基类
 * 提供统一的结果通知机制
 */
public abstract class BaseSdkAction {

    public void notifySuccess(String data, IKTVideoSDKAPICallback callback) {
        if (callback != null) {
            try {
                callback.onSuccess(data);
            } catch (RemoteException e) {
                // Logged under the concrete subclass name, so the tag shows which action's
                // callback failed.
                TVCommonLog.e(getClass().getName(), "notifySuccess=" + e.getMessage());
            }
        }
    }

    public void notifyFailed(int code, String msg, IKTVideoSDKAPICallback callback) {
        if (callback != null) {
            try {
                callback.onFailure(code, msg);
            } catch (RemoteException e) {
                TVCommonLog.e(getClass().getName(), "notifyFailed=" + e.getMessage());
            }
        }
    }
    
    public abstract void execute(String first, String second, String third, IKTVideoSDKAPICallback callback);
}
