/*
 * Shared base for requests against a content-provider table: it keeps the table name, database
 * version and change-notification flag, builds the table URI from them, and gives subclasses one
 * background handler plus optional success and error callbacks.
 */
package data.request;

import android.net.Uri;
import android.os.Handler;

import com.tencent.qqlivetv.model.provider.BaseContentProvider;

import app.data3.HandlerHolder;
import app.data3.ProviderWrapper;

public abstract class BaseRequest2 {

    protected SuccessCallback successCallback;
    protected ErrorCallback errorCallback;

    /**
     * While this is null, the write requests and QueryRequest.loadAsync return false without
     * posting work.
     */
    protected String tableName = null;
    protected int dbVersion = 1;

    protected boolean notifyChange = false;

    protected Handler getHandler() {
        return HandlerHolder.getHandler();
    }

    /**
     * Passed with the table name to ConvertorUtils to pick the row convertor.
     */
    protected int getDbVersion() {
        return dbVersion;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    protected Uri getUri() {
        // Built anew on each call, so a table name or notify flag set later applies to the next
        // request.
        return BaseContentProvider.withNotifyQuery(ProviderWrapper.buildPathUri(tableName), isNotifyChange());
    }

    public boolean isNotifyChange() {
        return notifyChange;
    }

    public void setNotifyChange(boolean notifyChange) {
        this.notifyChange = notifyChange;
    }

    protected void notifySuccess() {
        if (successCallback != null) {
            successCallback.onSuccess();
        }
    }

    protected void notifyError(Exception e) {
        if (errorCallback != null) {
            errorCallback.onError(e);
        }
    }

    public void setSuccessCallback(SuccessCallback callback) {
        successCallback = callback;
    }

    public interface ErrorCallback {
        void onError(Exception e);
    }

    public interface SuccessCallback {
        void onSuccess();
    }

}
