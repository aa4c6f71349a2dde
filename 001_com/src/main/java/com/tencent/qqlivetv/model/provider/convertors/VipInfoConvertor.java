/*
 * Maps a VipInfo record to and from a database row, one column per field and named after it.
 * convertData2ContentValues copies the fields into a ContentValues. convertCursor2Data reads the
 * cursor's current row back by name, logging any absent column and leaving that field at its
 * newInstance() default. Five fields (isRenewal, isOpended, isVip, highlight and isBasic) are
 * booleans: they are written as Boolean values and read back as integers. The two methods
 * therefore agree only because SQLite stores a boolean as 1 or 0.
 */
package com.tencent.qqlivetv.model.provider.convertors;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.provider.DBLog;
import com.tencent.qqlivetv.model.provider.convertor.JceConvertor;

/**
 * Specialises JceConvertor for VipInfo; the overrides below give the write mapping, the read
 * mapping and the blank instance.
 */
public class VipInfoConvertor extends JceConvertor<VipInfo> {

    private static final String TAG = "VipInfoConvertor";

    @Override
    public ContentValues convertData2ContentValues(VipInfo t) {
        ContentValues cv = new ContentValues();
        // isRenewal is a boolean; Android's SQLite binding stores a Boolean as 1 for true and 0
        // for false, which is what the > 0 test in convertCursor2Data relies on.
        cv.put("isRenewal",t.isRenewal);
        cv.put("update_month",t.update_month);
        cv.put("start",t.start);
        cv.put("isOpended",t.isOpended);
        cv.put("end_s",t.end_s);
        cv.put("isVip",t.isVip);
        cv.put("bidtype",t.bidtype);
        cv.put("highlight",t.highlight);
        cv.put("vip_bid",t.vip_bid);
        cv.put("end",t.end);
        cv.put("start_s",t.start_s);
        cv.put("isBasic",t.isBasic);
        cv.put("show_end_s",t.show_end_s);
        return cv;
    }

    @Override
    public VipInfo convertCursor2Data(Cursor cursor) {
        VipInfo r = this.newInstance();
        int isRenewalColumn = cursor.getColumnIndex("isRenewal");
        if(isRenewalColumn != -1)
        {
            // Booleans are rebuilt from the stored integer with > 0: a stored 1 gives true and 0
            // gives false. The same test is repeated for isOpended, isVip, highlight and isBasic.
            r.isRenewal = cursor.getInt(isRenewalColumn) > 0;
        } else {
            DBLog.e(TAG, "Column isRenewal doesn't exist!");
        }
        int update_monthColumn = cursor.getColumnIndex("update_month");
        if(update_monthColumn != -1)
        {
            r.update_month = cursor.getInt(update_monthColumn);
        } else {
            DBLog.e(TAG, "Column update_month doesn't exist!");
        }
        int startColumn = cursor.getColumnIndex("start");
        if(startColumn != -1)
        {
            // start, end, update_month, bidtype and vip_bid are read with getInt, while start_s,
            // end_s and show_end_s use getString. If a field's type changes, its getter here must
            // change with it.
            r.start = cursor.getInt(startColumn);
        } else {
            DBLog.e(TAG, "Column start doesn't exist!");
        }
        int isOpendedColumn = cursor.getColumnIndex("isOpended");
        if(isOpendedColumn != -1)
        {
            r.isOpended = cursor.getInt(isOpendedColumn) > 0;
        } else {
            DBLog.e(TAG, "Column isOpended doesn't exist!");
        }
        int end_sColumn = cursor.getColumnIndex("end_s");
        if(end_sColumn != -1)
        {
            r.end_s = cursor.getString(end_sColumn);
        } else {
            DBLog.e(TAG, "Column end_s doesn't exist!");
        }
        int isVipColumn = cursor.getColumnIndex("isVip");
        if(isVipColumn != -1)
        {
            r.isVip = cursor.getInt(isVipColumn) > 0;
        } else {
            DBLog.e(TAG, "Column isVip doesn't exist!");
        }
        int bidtypeColumn = cursor.getColumnIndex("bidtype");
        if(bidtypeColumn != -1)
        {
            r.bidtype = cursor.getInt(bidtypeColumn);
        } else {
            DBLog.e(TAG, "Column bidtype doesn't exist!");
        }
        int highlightColumn = cursor.getColumnIndex("highlight");
        if(highlightColumn != -1)
        {
            r.highlight = cursor.getInt(highlightColumn) > 0;
        } else {
            DBLog.e(TAG, "Column highlight doesn't exist!");
        }
        int vip_bidColumn = cursor.getColumnIndex("vip_bid");
        if(vip_bidColumn != -1)
        {
            r.vip_bid = cursor.getInt(vip_bidColumn);
        } else {
            DBLog.e(TAG, "Column vip_bid doesn't exist!");
        }
        int endColumn = cursor.getColumnIndex("end");
        if(endColumn != -1)
        {
            r.end = cursor.getInt(endColumn);
        } else {
            DBLog.e(TAG, "Column end doesn't exist!");
        }
        int start_sColumn = cursor.getColumnIndex("start_s");
        if(start_sColumn != -1)
        {
            r.start_s = cursor.getString(start_sColumn);
        } else {
            DBLog.e(TAG, "Column start_s doesn't exist!");
        }
        int isBasicColumn = cursor.getColumnIndex("isBasic");
        if(isBasicColumn != -1)
        {
            r.isBasic = cursor.getInt(isBasicColumn) > 0;
        } else {
            DBLog.e(TAG, "Column isBasic doesn't exist!");
        }
        int show_end_sColumn = cursor.getColumnIndex("show_end_s");
        if(show_end_sColumn != -1)
        {
            r.show_end_s = cursor.getString(show_end_sColumn);
        } else {
            DBLog.e(TAG, "Column show_end_s doesn't exist!");
        }
        // Returns a complete VipInfo object even if columns were missing; the logged errors are
        // the only sign that some fields still hold defaults.
        return r;
    }

    @Override
    public VipInfo newInstance() {
        return new VipInfo();
    }

}
