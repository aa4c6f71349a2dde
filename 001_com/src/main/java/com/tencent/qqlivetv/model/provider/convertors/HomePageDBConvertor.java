/*
 * Maps a SectionDB record to and from one database row using six columns whose names match its
 * fields. convertCursor2Data fills a fresh newInstance() from the cursor's current row and logs,
 * then skips, any column that is absent. convertData2ContentValues writes the same six columns
 * back, so a record keeps its fields through a write and a read. The section payload is stored and
 * returned as raw bytes, with no decoding at this level.
 */
package com.tencent.qqlivetv.model.provider.convertors;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.model.jce.Database.SectionDB;
import com.tencent.qqlivetv.model.provider.DBLog;
import com.tencent.qqlivetv.model.provider.convertor.JceConvertor;

public class HomePageDBConvertor extends JceConvertor<SectionDB> {
    private static final String TAG = "HomePageDBConvertor";

    @Override
    public SectionDB newInstance() {
        return new SectionDB();
    }

    @Override
    public SectionDB convertCursor2Data(Cursor cursor) {    //读
        // Fields whose columns are missing keep the defaults of the new SectionDB. The cursor is
        // not moved here, so it must already be on the row wanted.
        SectionDB result = newInstance();
        int columnIndex = 0;
        if ((columnIndex = cursor.getColumnIndex("sectionData")) != -1) {
            result.sectionData = cursor.getBlob(columnIndex);
        } else {
            DBLog.e(TAG, "Column sectionData doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("updateTime")) != -1) {
            result.updateTime = cursor.getInt(columnIndex);
        } else {
            DBLog.e(TAG, "Column updateTime doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("sectionId")) != -1) {
            result.sectionId = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column sectionId doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("isIndividual")) != -1) {
            // The flag is stored as an integer and any positive value reads as true: 1 gives true,
            // while 0 or a negative value gives false.
            result.isIndividual = cursor.getInt(columnIndex) > 0;
        } else {
            DBLog.e(TAG, "Column isIndividual doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("pageNum")) != -1) {
            result.pageNum = cursor.getInt(columnIndex);
        } else {
            DBLog.e(TAG, "Column pageNum doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("channelId")) != -1) {
            result.channelId = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column channelId doesn't exist!");
        }

        return result;
    }

    @Override
    public ContentValues convertData2ContentValues(SectionDB data) {   //写
        ContentValues contentValues = new ContentValues();

        // The byte array is stored exactly as given, with no encoding, so callers put whatever
        // format they like inside it and must read it back themselves.
        contentValues.put("sectionData", data.sectionData);
        contentValues.put("updateTime", data.updateTime);
        contentValues.put("sectionId", data.sectionId);
        // The read side decodes this column with getInt(...) > 0, so true must end up stored as a
        // positive integer for it to round-trip.
        contentValues.put("isIndividual", data.isIndividual);
        contentValues.put("pageNum", data.pageNum);
        contentValues.put("channelId", data.channelId);

        return contentValues;
    }

}
