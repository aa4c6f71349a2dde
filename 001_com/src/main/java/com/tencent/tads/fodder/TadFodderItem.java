/*
 * Maps one cached resource to a row of the splash table, keyed by videoId. Instance methods write
 * chosen columns back to the row with that vid. Static methods read or delete a row, and
 * isFinished decides from size and progress whether a download is complete.
 */
package com.tencent.tads.fodder;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;

public class TadFodderItem {

    public String videoId;
    public String url;
    /**
     * -1 after the no-argument constructor and 0 after the three-argument one. findByVid replaces
     * it with the stored value.
     */
    public long timestamp = -1L;
    public int fileSize;
    public int progress;
    public String md5;
    public boolean finished;

    public TadFodderItem() {
    }

    public long insert() {
        ContentValues values = new ContentValues();
        values.put("vid", this.videoId);
        values.put("md_abs", this.md5);
        // A new row always starts at progress 0, whatever the field holds.
        values.put("progress", 0);
        values.put("size", this.fileSize);
        values.put("time", this.timestamp);
        values.put("url", this.url);
        return TadDbHelper.insert2(values);
    }

    /**
     * Writes every column except vid. If no row has this vid, nothing is written.
     */
    public void update() {
        ContentValues values = new ContentValues();
        values.put("time", this.timestamp);
        values.put("md_abs", this.md5);
        values.put("size", this.fileSize);
        values.put("progress", this.progress);
        values.put("url", this.url);
        String whereClause = "vid=?";
        String[] whereArgs = new String[]{this.videoId};
        TadDbHelper.update2(values, whereClause, whereArgs);
    }

    public void updateProgress() {
        ContentValues values = new ContentValues();
        values.put("progress", this.progress);
        String whereClause = "vid=?";
        String[] whereArgs = new String[]{this.videoId};
        TadDbHelper.update2(values, whereClause, whereArgs);
    }

    public void updateUrl() {
        ContentValues values = new ContentValues();
        values.put("url", this.url);
        String whereClause = "vid=?";
        String[] whereArgs = new String[]{this.videoId};
        TadDbHelper.update2(values, whereClause, whereArgs);
    }

    @Override
    public String toString() {
        return super.toString() + "[url: " + this.url + ", vid: " + this.videoId + ", md5: " + this.md5 + ", fileSize: " + this.fileSize + ", progress: " + this.progress + "]";
    }

    public TadFodderItem(String videoId, String md5, String url) {
        this.videoId = videoId;
        this.md5 = md5;
        this.progress = 0;
        this.url = url;
        this.timestamp = 0L;
    }

    public static int deleteByVid(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return 0;
        } else {
            String whereClause = "vid=?";
            String[] whereArgs = new String[]{videoId};
            return TadDbHelper.delete2(whereClause, whereArgs);
        }
    }

    public static TadFodderItem findByVid(String videoId) {
        TadFodderItem item = null;
        Cursor cursor = null;
        // The order here sets the cursor indexes read below: time is 0, size is 1, url is 2,
        // progress is 3 and md_abs is 4.
        String[] columns = new String[]{"time", "size", "url", "progress", "md_abs"};
        String selection = "vid =?";
        String[] selectionArgs = new String[]{videoId};
        cursor = TadDbHelper.query2(columns, selection, selectionArgs, (String)null, (String)null, (String)null);
        if(cursor == null) {
            return null;
        } else {
            try {
                if(cursor.moveToFirst()) {
                    item = new TadFodderItem();
                    item.videoId = videoId;
                    item.timestamp = cursor.getLong(0);
                    item.fileSize = cursor.getInt(1);
                    item.url = cursor.getString(2);
                    item.progress = cursor.getInt(3);
                    item.md5 = cursor.getString(4);
                }
            } catch (Throwable e) {
                // A read error returns null, the same as when no row is found.
                item = null;
                AdLogger.w("TadFodderItem", "getRecord failed");
            } finally {
                cursor.close();
            }

            return item;
        }
    }

    /**
     * The field grows by time, and the column is set to the new total.
     */
    public void accumulateTime(long time) {
        ContentValues values = new ContentValues();
        // The field changes in memory even when the database write fails, because update2 swallows
        // errors.
        this.timestamp += time;
        values.put("time", this.timestamp);
        String whereClause = "vid=?";
        String[] whereArgs = new String[]{this.videoId};
        TadDbHelper.update2(values, whereClause, whereArgs);
    }

    public boolean isFinished(boolean checkMd5) {
        // Complete only when size is positive and progress equals it. With size 2048 and progress
        // 2048 this holds, but 2047 fails, and size 0 always fails. checkMd5 only requires a
        // non-empty md5 string; it does not hash anything.
        if(this.fileSize > 0 && this.fileSize == this.progress) {
            if(checkMd5) {
                return !TextUtils.isEmpty(this.videoId) && !TextUtils.isEmpty(this.md5) && !TextUtils.isEmpty(this.url);
            } else {
                return !TextUtils.isEmpty(this.videoId) && !TextUtils.isEmpty(this.url);
            }
        } else {
            return false;
        }
    }

    public static TadFodderItem getByVid(String videoId) {
        return findByVid(videoId);
    }
}
