/*
 * Queries a table with an optional projection, selection, arguments and sort order, turning rows
 * into objects through the table's array convertor. sendRequestSync runs the query on the caller's
 * thread. sendRequest runs it on the shared operator handler and delivers the list to the parse
 * listener on the main thread.
 */
package com.tencent.qqlivetv.model.provider.request;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlivetv.model.provider.DatabaseUtils;
import db.convertor.ArrayConvertor;
import db.convertor.ConvertorUtils;

import java.util.ArrayList;

public class DBQueryRequest<T> extends DBBaseRequest {
    protected Handler mHandler = null;
    protected Listener<T> mOnParseCompletedListener = null;
    protected String mSortOrder;
    protected String mSelection;
    protected String[] mProjections;
    protected String[] mSelectionArgs;

    public DBQueryRequest() {
        // Bound to the main looper, so the parse listener is run on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public Listener<T> getOnParseCompletedListener() {
        return mOnParseCompletedListener;
    }

    public void setOnParseCompletedListener(Listener<T> onParseCompletedListener) {
        this.mOnParseCompletedListener = onParseCompletedListener;
    }

    public String[] getProjections() {
        return mProjections;
    }

    public void setProjections(String[] projections) {
        this.mProjections = projections;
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

    public String getSortOrder() {
        return mSortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.mSortOrder = sortOrder;
    }

    /**
     * Send query request sync
     * @return Return array list data queried.
     */
    public ArrayList<T> sendRequestSync() {
        @SuppressWarnings("unchecked")
        ArrayConvertor<T> convertor = (ArrayConvertor<T>) ConvertorUtils.getArrayConvertor(getTableName(), getDataMode());
        // Returns null, not an empty list, when no convertor matches the table and data mode.
        return convertor != null ? DatabaseUtils.querySync(getUri(), mProjections, mSelection, mSelectionArgs, mSortOrder, convertor) : null;
    }

    @Override
    public boolean sendRequest() {
        // Only the table name is checked; the other query parts may stay null.
        if (getTableName() != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Null when no convertor was found; the listener still receives it.
                    final ArrayList<T> datas = sendRequestSync();
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (mOnParseCompletedListener != null) {
                                    mOnParseCompletedListener.onParseCompleted(datas);
                                }
                            }
                        });
                    }
                    // Runs on the handler thread right after the main-thread post, so it can fire
                    // before onParseCompleted.
                    onRequestFinished();
                }
            });
            return true;
        }
        return false;
    }

    public interface Listener<T> {
        /**
         * The boolean result is not read by this class.
         */
        public boolean onParseCompleted(ArrayList<T> datas);
    }
}
