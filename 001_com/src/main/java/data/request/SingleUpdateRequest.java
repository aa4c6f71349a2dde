/*
 * Updates matching rows of a table with one converted object on the shared handler: update()
 * requires a table name and a value, then the task converts the value, updates the rows matching
 * where and whereArgs, and reports through the base callbacks.
 */
package data.request;

import android.content.ContentValues;
import android.net.Uri;

import app.data3.ProviderWrapper;
import db.convertor.Convertor;
import db.convertor.ConvertorUtils;
import app.data3.Log2;

public class SingleUpdateRequest<T> extends BaseRequest2 {

    protected String where;
    protected String[] whereArgs;
    protected T value;

    public boolean update() {
        if (getTableName() == null || value == null) {
            return false;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // With no convertor the task ends without calling either callback.
                Convertor<T> convertor = ConvertorUtils.getConvertor(getTableName(), getDbVersion());
                if (convertor == null) {
                    return;
                }
                try {
                    // value is read when the task runs, so a setValue call after update() but
                    // before the task runs changes what is written.
                    ContentValues values = convertor.toContentValues(value);
                    if (values != null) {
                        Uri uri = getUri();
                        ProviderWrapper.updateSafe(uri, where, whereArgs, values, true);
                    } else {
                        // A failed conversion logs and is reported through notifyError.
                        Log2.error("DBUpdateRequest", "The data convert to ContentValues failed!");
                        throw new IllegalStateException("The data convert to ContentValues failed!");
                    }
                    // Reached only when updateSafe returns without throwing; a thrown exception
                    // goes to notifyError instead.
                    notifySuccess();
                } catch (Exception e) {
                    notifyError(e);
                }
            }
        });
        // True once the task is posted.
        return true;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setWhere(String where) {
        this.where = where;
    }

}
