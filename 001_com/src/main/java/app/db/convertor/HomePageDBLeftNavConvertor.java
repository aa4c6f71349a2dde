/*
 * Maps a row holding one stored section record to a SectionDB object and back. toObject reads each
 * named column from the cursor's current row and logs and skips any column the cursor lacks.
 * toContentValues writes the same eight columns under the same names. The section payload is
 * passed through as an opaque byte blob in both directions, with no decoding in this class.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import app.data3.Log2;
import com.tencent.qqlivetv.model.jce.Database.SectionDB;
import db.convertor.JceConvertor;

public class HomePageDBLeftNavConvertor extends JceConvertor<SectionDB> {

    @Override
    public SectionDB toObject(Cursor cursor) {
        // A fresh object per row means missing columns keep the constructor's values instead of
        // data from an earlier row.
        SectionDB ret = createEmpty();
        int idx;
        // A result of -1 means the projection lacks the column. In that case the field is left
        // unset, and the method still returns an object.
        idx = cursor.getColumnIndex("s_index");
        if (idx != -1) {
            ret.s_index = cursor.getInt(idx);
        } else {
            Log2.error("HomePageDBLeftNavConvertor", "Column s_index doesn't exist!");
        }
        idx = cursor.getColumnIndex("sectionData");
        if (idx != -1) {
            // The blob is copied as-is into sectionData, so whatever reads that field must parse
            // it itself.
            ret.sectionData = cursor.getBlob(idx);
        } else {
            Log2.error("HomePageDBLeftNavConvertor", "Column sectionData doesn't exist!");
        }
        idx = cursor.getColumnIndex("updateTime");
        if (idx != -1) {
            ret.updateTime = cursor.getInt(idx);
        } else {
            Log2.error("HomePageDBLeftNavConvertor", "Column updateTime doesn't exist!");
        }
        idx = cursor.getColumnIndex("sectionId");
        if (idx != -1) {
            ret.sectionId = cursor.getString(idx);
        } else {
            Log2.error("HomePageDBLeftNavConvertor", "Column sectionId doesn't exist!");
        }
        idx = cursor.getColumnIndex("isIndividual");
        if (idx != -1) {
            // Any stored value above zero reads as true, for example 1 gives true and 0 gives
            // false. The value is written back as 1 or 0 by toContentValues.
            ret.isIndividual = cursor.getInt(idx) > 0;
        } else {
            Log2.error("HomePageDBLeftNavConvertor", "Column isIndividual doesn't exist!");
        }
        idx = cursor.getColumnIndex("version");
        if (idx != -1) {
            ret.version = cursor.getString(idx);
        } else {
            Log2.error("HomePageDBLeftNavConvertor", "Column version doesn't exist!");
        }
        idx = cursor.getColumnIndex("channelId");
        if (idx != -1) {
            ret.channelId = cursor.getString(idx);
        } else {
            Log2.error("HomePageDBLeftNavConvertor", "Column channelId doesn't exist!");
        }
        idx = cursor.getColumnIndex("cacheIsDirty");
        if (idx != -1) {
            // Kept as a plain int rather than converted to a boolean, so any stored number passes
            // through unchanged.
            ret.cacheIsDirty = cursor.getInt(idx);
        } else {
            Log2.error("HomePageDBLeftNavConvertor", "Column cacheIsDirty doesn't exist!");
        }
        return ret;
    }

    @Override
    public ContentValues toContentValues(SectionDB data) {
        ContentValues ret = new ContentValues();
        ret.put("s_index", data.s_index);
        // The byte array is written back untouched, matching the raw read in toObject.
        ret.put("sectionData", data.sectionData);
        ret.put("updateTime", data.updateTime);
        ret.put("sectionId", data.sectionId);
        ret.put("isIndividual", data.isIndividual);
        ret.put("version", data.version);
        ret.put("channelId", data.channelId);
        ret.put("cacheIsDirty", data.cacheIsDirty);
        return ret;
    }

    @Override
    public SectionDB createEmpty() {
        // Supplies the blank object that toObject fills for each row.
        return new SectionDB();
    }
}
