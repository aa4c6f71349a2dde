/*
 * Reads rows of a table back as objects, either on the calling thread or in the background. The
 * projection, selection, selection arguments and order feed ProviderWrapper, and the table's array
 * convertor turns rows into objects. loadAsync queries on the shared handler, then hands the list
 * to the callback on the main looper, while notifySuccess or notifyError run on the background
 * thread.
 */
package data.request;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.data3.ProviderWrapper;
import db.convertor.ArrayConvertor;
import db.convertor.ConvertorUtils;

public class QueryRequest<T> extends BaseRequest2 {

    public interface ResultCallback<T> {
        boolean onResult(ArrayList<T> list);
    }

    protected String[] projection;
    protected String selection;
    protected String[] selectionArgs;
    protected String orderBy;
    protected ResultCallback<T> callback = null;
    /**
     * Used only for callback delivery, so onResult runs on the main thread wherever loadAsync was
     * called from.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A true argument takes the queryAll path through queryListSafe and false takes queryList;
     * both pass false as the flag.
     */
    public ArrayList<T> load(boolean safely) {
        if (safely) {
            return queryAll();
        }
        return query();
    }

    /**
     * Like the write requests, this returns true once the task is posted.
     */
    public boolean loadAsync() {
        if (getTableName() == null) {
            return false;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing convertor yields null without an exception, so the callback then
                    // gets null while notifySuccess still fires.
                    final ArrayList<T> result = queryWithFlag(true);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Delivered on the main looper; skipped when no callback has
                                // been set.
                                if (callback != null) {
                                    // The boolean returned by onResult is ignored here.
                                    callback.onResult(result);
                                }
                            }
                        });
                    }
                    notifySuccess();
                } catch (Exception e) {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // On any query failure the callback receives null, the same
                                    // value a missing convertor produces.
                                    callback.onResult(null);
                                }
                            }
                        });
                    }
                    notifyError(e);
                }
            }
        });
        return true;
    }

    public ArrayList<T> query() {
        return queryWithFlag(false);
    }

    public ArrayList<T> queryWithFlag(boolean safely) {
        ArrayConvertor convertor = ConvertorUtils.getArrayConvertor(getTableName(), getDbVersion());
        if (convertor == null) {
            // The return value is discarded; the call only passes the URI and flag to
            // ProviderWrapper before null is returned.
            ProviderWrapper.isContextMissing(getUri(), safely);
            return null;
        }
        return ProviderWrapper.queryList(getUri(), projection, selection, selectionArgs, orderBy, convertor, safely);
    }

    public ArrayList<T> queryAll() {
        return queryAllWithFlag(false);
    }

    public ArrayList<T> queryAllWithFlag(boolean safely) {
        ArrayConvertor convertor = ConvertorUtils.getArrayConvertor(getTableName(), getDbVersion());
        if (convertor == null) {
            ProviderWrapper.isContextMissing(getUri(), safely);
            return null;
        }
        return ProviderWrapper.queryListSafe(getUri(), projection, selection, selectionArgs, orderBy, convertor, safely);
    }

    public void setCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
    
}
