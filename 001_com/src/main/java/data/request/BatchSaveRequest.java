/*
 * Writes a list of objects into a table off the calling thread: save() checks its inputs, then
 * posts a task to the shared handler that converts the list with the table's array convertor,
 * bulk-inserts the rows and reports through the base callbacks.
 */
package data.request;

import android.content.ContentValues;

import java.util.ArrayList;

import app.data3.ProviderWrapper;
import db.convertor.ArrayConvertor;
import db.convertor.ConvertorUtils;

public class BatchSaveRequest<T> extends BaseRequest2 {
    public ArrayList<T> list = new ArrayList<>();

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }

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
                // With no convertor for this table and version the task ends quietly, so neither
                // callback fires.
                ArrayConvertor convertor = ConvertorUtils.getArrayConvertor(getTableName(), getDbVersion());
                if (convertor == null) {
                    return;
                }
                try {
                    // Reads the list field when the task runs, so a setList call after save() but
                    // before the task runs changes what gets inserted.
                    ContentValues[] list = convertor.toContentValues(BatchSaveRequest.this.list);
                    ProviderWrapper.bulkInsertSafe(getUri(), list, true);
                    notifySuccess();
                } catch (Exception e) {
                    notifyError(e);
                }
            }
        });
        // Returns true once posted.
        return true;
    }

}
