package data.request;

import android.net.Uri;

import app.data3.ProviderWrapper;

public class UpdateRequest extends BaseRequest2 {

    protected String where;
    protected String[] whereArgs;

    /**
     * Deletes the rows matching where and whereArgs.
     */
    public boolean delete() {
        if (getTableName() == null) {
            return false;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = getUri();
                    ProviderWrapper.deleteSafe(uri, where, whereArgs, true);
                    notifySuccess();
                } catch (Exception e) {
                    notifyError(e);
                }
            }
        });
        // Returns true once the work is posted, so the result shows that the request was queued.
        return true;
    }

    public void setWhere(String where) {
        this.where = where;
    }

}
