/*
 * Follows the same flow as the insert request but writes the list through
 * DatabaseUtils.bulkReplaceSync instead of a bulk insert. The list, table and data-mode handling
 * are inherited.
 */
package com.tencent.qqlivetv.model.provider.request;

import android.content.ContentValues;

import com.tencent.qqlivetv.model.provider.DatabaseUtils;
import db.convertor.ArrayConvertor;
import db.convertor.ConvertorUtils;

public class DBReplaceRequest<T> extends DBInsertRequest<T> {

    @Override
    public boolean sendRequest() {
        if (getTableName() != null && getDatas() != null) {
            getHandler().post(new Runnable( ) {
                @Override
                public void run() {
                    @SuppressWarnings("unchecked")
                    ArrayConvertor<T> convertor = (ArrayConvertor<T>) ConvertorUtils.getArrayConvertor(getTableName(), getDataMode());
                    if (convertor != null) {
                        // The list is read when the task runs, not when it is posted, so changes
                        // made in between are the ones written.
                        ContentValues []values = convertor.toContentValues(getDatas());
                        DatabaseUtils.bulkReplaceSync(getUri(), values);
                        onRequestFinished();
                    }
                }
            });
            // True once the task is posted, like the query request.
            return true;
        }
        return false;
    }

}
