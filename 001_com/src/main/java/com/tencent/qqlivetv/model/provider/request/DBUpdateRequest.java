/*
 * Updates rows of a table from one object. On the shared operator handler, the table's
 * single-object convertor turns the object into ContentValues, and DatabaseUtils.updateSync
 * applies them to the rows matching the selection and its arguments. The selection and arguments
 * are kept here, not in the base class.
 */
package com.tencent.qqlivetv.model.provider.request;

import android.content.ContentValues;

import com.tencent.qqlivetv.model.provider.DBLog;
import com.tencent.qqlivetv.model.provider.DatabaseUtils;
import db.convertor.ConvertorUtils;
import db.convertor.Convertor;

public class DBUpdateRequest<T> extends DBBaseRequest {

    private static final String TAG = "DBUpdateRequest";

    /**
     * A single object, unlike the list the insert request holds.
     */
    protected T mData = null;
    protected String mSelection = null;
    protected String []mSelectionArgs = null;

    @Override
    public boolean sendRequest() {
        // A null object rejects the request; a null selection is passed on as it is.
        if (getTableName() != null && mData != null) {
            getHandler().post(new Runnable( ) {
                @Override
                public void run() {
                    @SuppressWarnings("unchecked")
                    Convertor<T> convertor = (Convertor<T>) ConvertorUtils.getConvertor(getTableName(), getDataMode());
                    if (convertor != null) {
                        ContentValues values = convertor.toContentValues(mData);
                        // A failed conversion is logged and still counts as finished, so the
                        // listener is called; only a missing convertor skips it.
                        if (values != null) {
                            DatabaseUtils.updateSync(getUri(), mSelection, mSelectionArgs, values);
                        } else {
                            DBLog.e(TAG, "The data convert to ContentValues failed!");
                        }
                        onRequestFinished();
                    }
                }
            });
            // True once the task is posted, like the query request.
            return true;
        }
        return false;
    }

    public String getSelection() {
        return mSelection;
    }

    public void setSelection(String selection) {
        this.mSelection = selection;
    }

    public String[] getSelectionArgs() {
        return mSelectionArgs;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.mSelectionArgs = selectionArgs;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        this.mData = data;
    }
}
