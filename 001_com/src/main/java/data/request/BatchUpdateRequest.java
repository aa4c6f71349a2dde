/*
 * Same flow as BatchSaveRequest, but the rows go through a bulk replace instead of a bulk insert,
 * so the override repeats every step except the provider call.
 */
package data.request;

import android.content.ContentValues;

import java.util.ArrayList;

import app.data3.ProviderWrapper;
import db.convertor.ArrayConvertor;
import db.convertor.ConvertorUtils;

public class BatchUpdateRequest<T> extends BatchSaveRequest<T> {

    @Override
    public boolean save() {
        if (getTableName() == null) {
            return false;
        }
        final ArrayList<T> list = getList();
        if (list == null) {
            return false;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                ArrayConvertor convertor = ConvertorUtils.getArrayConvertor(getTableName(), getDbVersion());
                if (convertor == null) {
                    return;
                }
                try {
                    // Goes through getList(), so the list in place when the task runs is the one
                    // written; a missing convertor above ends the task without any callback.
                    ContentValues[] list = convertor.toContentValues(getList());
                    ProviderWrapper.bulkReplaceSafe(getUri(), list, true);
                    notifySuccess();
                } catch (Exception e) {
                    notifyError(e);
                }
            }
        });
        // True once the task is posted.
        return true;
    }

}
