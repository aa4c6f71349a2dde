/*
 * Holds the settings shared by the database request types: a table name, a data mode passed to the
 * convertor lookup, and a notify flag folded into the target URI. Subclasses implement
 * sendRequest, post their work to the shared operator handler and call onRequestFinished when
 * done, which forwards to the optional listener.
 */
package com.tencent.qqlivetv.model.provider.request;

import android.net.Uri;
import android.os.Handler;

import com.tencent.qqlivetv.model.provider.BaseContentProvider;
import com.tencent.qqlivetv.model.provider.DatabaseUtils;
import com.tencent.qqlivetv.model.provider.OperatorHandlerInstance;

public abstract class DBBaseRequest {
    protected String mTableName = null;
    /**
     * Defaults to 1; subclasses pass it with the table name to ConvertorUtils to pick a convertor.
     */
    protected int mDataMode = 1;
    protected boolean mIsNotify = false;
    protected OnRequestFinishedListener mOnRequestFinishedListener;

    /**
     * Get the handler to do something
     * @return Handler
     */
    protected Handler getHandler() {
        return OperatorHandlerInstance.getInstance();
    }

    public String getTableName() {
        return mTableName;
    }

    public void setTableName(String tableName) {
        this.mTableName = tableName;
    }

    public void setIsNotify(boolean isNotify) {
        mIsNotify = isNotify;
    }

    public boolean isNotify() {
        return mIsNotify;
    }

    protected int getDataMode() {
        return mDataMode;
    }

    protected void setDataMode(int dataMode) {
        this.mDataMode = dataMode;
    }

    /**
     * Built from mTableName on each call, so the table must be set first; the notify flag is
     * applied through BaseContentProvider.notify.
     */
    protected Uri getUri() {
        return BaseContentProvider.notify(DatabaseUtils.getUri(mTableName), isNotify());
    }

    public void setOnRequestFinishedListener(OnRequestFinishedListener onRequestFinishedListener) {
        this.mOnRequestFinishedListener = onRequestFinishedListener;
    }

    public abstract boolean sendRequest();

    protected void onRequestFinished() {
        if (mOnRequestFinishedListener != null) {
            mOnRequestFinishedListener.onRequestFinished();
        }
    }

    public interface OnRequestFinishedListener {
        public void onRequestFinished();
    }
}
