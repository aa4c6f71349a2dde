package com.tencent.qqlivetv.model.provider.request;

import com.tencent.qqlivetv.model.provider.DatabaseUtils;

/**
 * Deletes the rows of a table that match mSelection and mSelectionArgs (all rows when none is
 * set).
 */
public class DBDeleteRequest extends DBBaseRequest {
    protected String mSelection = null;
    protected String[] mSelectionArgs = null;

    @Override
    public boolean sendRequest() {
        if (getTableName() != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    DatabaseUtils.deleteSync(getUri(), mSelection, mSelectionArgs);
                    onRequestFinished();
                }
            });
            // True once the task is posted, like the query request.
            return true;
        }
        return false;
    }

    public void setSelection(String selection) {
        this.mSelection = selection;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.mSelectionArgs = selectionArgs;
    }
}
