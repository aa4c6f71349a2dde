/*
 * Fetches factory data by data type from a remote IFactoryAPIService in another package, binding
 * to it on demand through one shared instance. requestData calls the service directly while its
 * binder is alive. Otherwise, or when that call throws RemoteException, the request is queued in
 * pendingRequests and a bind is started with the business type as the target package. When the
 * connection arrives, onServiceConnected stores the service and drains the queue, sending each
 * request with a GetDataCallBackStub that wraps the caller's callback. A refused bind, or a queued
 * call that throws, answers the callback with an empty string.
 */
package factory;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.aidl.IFactoryAPIService;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.operation.inter.GetDataCallBackStub;
import com.tencent.caster.context.ContextOptimizer;

import app.callback2.DataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FactoryDataService {
    /**
     * Requests waiting for a connection. The copy-on-write list gives onServiceConnected a stable
     * snapshot to drain even if requestData adds entries meanwhile.
     */
    public final CopyOnWriteArrayList<PendingRequest> pendingRequests = new CopyOnWriteArrayList<>();
    /**
     * Created once by getServiceConnection and reused for every bind, so all binds share one
     * onServiceConnected handler.
     */
    private ServiceConnection connection;// 匿名 ServiceConnection 类

    /**
     * Set in onServiceConnected. isServiceBound checks whether its binder is still alive rather
     * than trusting a non-null value.
     */
    public IFactoryAPIService service;

    // 单例模式
    public static FactoryDataService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created when SingletonHolder is first used, and the JVM's
     * class initialization makes that happen once.
     */
    private static class SingletonHolder {
        public static final FactoryDataService INSTANCE = new FactoryDataService();
    }

    // 入队请求（延迟等待服务连接）
    private void enqueueRequest(String businessType, String dataType, DataCallback callback) {
        // The request is queued before binding so that onServiceConnected finds it once the
        // connection arrives.
        PendingRequest request = new PendingRequest(businessType, dataType, callback);
        pendingRequests.add(request);
        boolean bound = bindFactoryService(ApplicationConfig.getApplication(), businessType);
        // If the bind is refused, the request is taken back out of the queue and answered with an
        // empty string at once, so the caller is not left waiting.
        if (!bound) {
            pendingRequests.remove(request);
            callback.onGetData("");
        }
    }

    // 延迟加载服务连接
    private ServiceConnection getServiceConnection(final Context context) {
        // Built on first use and then returned for every later bind.
        if (connection == null) {
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    TVCommonLog.i("FactoryApiClient", "onServiceConnected binder=" + binder);
                    service = IFactoryAPIService.Stub.asInterface(binder);
                    // 处理所有等待的请求
                    List<PendingRequest> pending = new ArrayList<>(pendingRequests);
                    pendingRequests.removeAll(pending);
                    for (PendingRequest req : pending) {
                        try {
                            // Each request gets its own GetDataCallBackStub for its data type. A
                            // call that throws is logged and answered with an empty string without
                            // stopping the rest of the loop.
                            service.fetchFactoryData(req.dataType, new GetDataCallBackStub(req.dataType, req.callback));
                        } catch (Exception re) {
                            TVCommonLog.e("FactoryApiClient", "requestDataByType exception=", re);
                            req.callback.onGetData("");
                        }
                    }
                }
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    TVCommonLog.i("FactoryApiClient", "onServiceDisconnected");
                }
            };
        }
        return connection;
    }

    // 安全绑定服务
    private boolean bindFactoryService(Context context, String businessType) {
        if (context == null) {
            TVCommonLog.e("FactoryApiClient", "context is null");
            return false;
        }

        try {
            Intent it = new Intent();
            // The intent is explicit: businessType is both the package and the package part of the
            // component, so the caller picks which app's FactoryAPIService is bound.
            it.setAction("com.lanvenex.video.factory.operation");
            it.setPackage(businessType);
            it.setComponent(new ComponentName(businessType, "com.lanvenex.video.ktvideoapi.service.FactoryAPIService"));
            // BIND_AUTO_CREATE starts the service if it is not running. The result only says
            // whether the bind was accepted; the service itself arrives later in
            // onServiceConnected.
            boolean success = ContextOptimizer.bindService(context, it, getServiceConnection(context), Context.BIND_AUTO_CREATE);
            TVCommonLog.i("FactoryApiClient", "bindService success=" + success);
            return success;
        } catch (Exception e) {
            TVCommonLog.e("FactoryApiClient", "bindService exception=", e);
            return false;
        }
    }

    // 待处理请求
    private static class PendingRequest {
        public String type;
        public String dataType;
        public DataCallback callback;

        public PendingRequest(String type, String dataType, DataCallback callback) {
            this.type = type;
            this.dataType = dataType;
            this.callback = callback;
        }
    }

    /**
     * True only when a service was received and its binder is still alive. A null service, or any
     * exception during the check, yields false.
     */
    public boolean isServiceBound() {
        boolean isAlive = false;
        try {
            if (service != null) {
                isAlive = service.asBinder().isBinderAlive();
                TVCommonLog.i("FactoryApiClient", "binderIsAlive isAlive=" + isAlive);
            }
        } catch (Exception e) {
            TVCommonLog.i("FactoryApiClient", "binderIsAlive error=" + e.getMessage());
        }
        return isAlive;
    }

    /**
     * Synchronized across callers of this method. A RemoteException on the direct call falls back
     * to queueing and rebinding, so the request is sent again once a connection comes in.
     */
    public synchronized void requestData(String businessType, String dataType, DataCallback callback) {
        if (isServiceBound()) {
            try {
                service.fetchFactoryData(dataType, new GetDataCallBackStub(dataType, callback));
            } catch (RemoteException e) {
                TVCommonLog.e("FactoryApiClient", "requestDataByType exception=", e);
                enqueueRequest(businessType, dataType, callback);
            }
        } else {
            enqueueRequest(businessType, dataType, callback);
        }
    }
}
