/*
 * Does for ElderSectionDB what HomePageDBConvertor does for SectionDB, using the same six column
 * names and the same read and write rules. convertCursor2Data fills a fresh newInstance() from the
 * cursor's current row and logs, then skips, each column that is absent. convertData2ContentValues
 * writes those six columns back under identical names, so both methods must be changed together.
 * sectionData passes through as raw bytes in both directions.
 */
package com.tencent.qqlivetv.model.provider.convertors;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.model.jce.Database.ElderSectionDB;
import com.tencent.qqlivetv.model.provider.DBLog;
import com.tencent.qqlivetv.model.provider.convertor.JceConvertor;

public class HomePageDB_ElderConvertor extends JceConvertor<ElderSectionDB> {
    private static final String TAG = "HomePageDB_ElderConvertor";

    @Override
    public ElderSectionDB newInstance() {
        return new ElderSectionDB();
    }

    @Override
    public ElderSectionDB convertCursor2Data(Cursor cursor) {    //读
        // A column that is missing leaves its field at the ElderSectionDB default. The cursor must
        // already be on the wanted row, since this method does not move it.
        ElderSectionDB result = newInstance();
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
            // Any positive stored integer reads as true; for example 1 gives true, while 0 gives
            // false.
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
    public ContentValues convertData2ContentValues(ElderSectionDB data) {   //写
        ContentValues contentValues = new ContentValues();

        // The byte array is written unchanged, matching the plain getBlob used on read.
        contentValues.put("sectionData", data.sectionData);
        contentValues.put("updateTime", data.updateTime);
        contentValues.put("sectionId", data.sectionId);
        // Must be stored so that getInt returns a positive number for true, because that is how
        // convertCursor2Data decodes this column.
        contentValues.put("isIndividual", data.isIndividual);
        contentValues.put("pageNum", data.pageNum);
        contentValues.put("channelId", data.channelId);

        return contentValues;
    }

}
