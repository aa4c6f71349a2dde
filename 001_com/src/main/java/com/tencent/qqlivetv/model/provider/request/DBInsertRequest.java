/*
 * Collects objects in a list and, on the shared operator handler, turns them into ContentValues
 * with the table's array convertor, bulk-inserts them and then tells the listener.
 */
package com.tencent.qqlivetv.model.provider.request;

import android.content.ContentValues;

import com.tencent.qqlivetv.model.provider.DatabaseUtils;
import db.convertor.ArrayConvertor;
import db.convertor.ConvertorUtils;

import java.util.ArrayList;

public class DBInsertRequest<T> extends DBBaseRequest {

    private ArrayList<T> mDatas = new ArrayList<T>();

    @Override
    public boolean sendRequest() {
        // A null list set through setDatas rejects the request; an empty list still posts a task.
        if (getTableName() != null && getDatas() != null) {
            getHandler().post(new Runnable( ) {
                @Override
                public void run() {
                    @SuppressWarnings("unchecked")
                    ArrayConvertor<T> convertor = (ArrayConvertor<T>) ConvertorUtils.getArrayConvertor(getTableName(), getDataMode());
                    // With no convertor for this table and mode, nothing is written and the
                    // listener is not called.
                    if (convertor != null) {
                        ContentValues []values = convertor.toContentValues(mDatas);
                        DatabaseUtils.bulkInsertSync(getUri(), values);
                        onRequestFinished();
                    }
                }
            });
            // True once the task is posted, like the query request.
            return true;
        }
        return false;
    }

    public ArrayList<T> getDatas() {
        return mDatas;
    }

    public void setDatas(ArrayList<T> datas) {
        this.mDatas = datas;
    }

    public void addData(T t) {
        mDatas.add(t);
    }
}
