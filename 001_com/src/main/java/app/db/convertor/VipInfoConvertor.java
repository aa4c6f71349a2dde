/*
 * Converts VIP membership records of type VipInfo between SQLite rows and objects, using the same
 * column names in both directions. toObject fills a fresh instance from the current cursor row and
 * logs any column it cannot find, and toContentValues writes every field back. Several flags, such
 * as isVip and isRenewal, are booleans stored as integers, and the start and end values are held
 * both as ints and as separate *_s strings.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import app.data3.Log2;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import db.convertor.JceConvertor;

public class VipInfoConvertor extends JceConvertor<VipInfo> {
    /**
     * Reads the row the cursor is positioned on without moving it. Absent columns are logged under
     * the tag VipInfoConvertor and leave that field as createEmpty produced it.
     */
    @Override
    public VipInfo toObject(Cursor cursor) {
        VipInfo modelObject = createEmpty();
        int i;
        i = cursor.getColumnIndex("isRenewal");
        if (i != -1) {
            // Converts the stored integer back to a boolean by testing for a positive value, so 1
            // gives true and 0 gives false. isOpended, isVip, highlight and isBasic follow the
            // same rule.
            modelObject.isRenewal = cursor.getInt(i) > 0;
        } else {
            Log2.error("VipInfoConvertor", "Column isRenewal doesn't exist!");
        }
        i = cursor.getColumnIndex("update_month");
        if (i != -1) {
            modelObject.update_month = cursor.getInt(i);
        } else {
            Log2.error("VipInfoConvertor", "Column update_month doesn't exist!");
        }
        i = cursor.getColumnIndex("start");
        if (i != -1) {
            modelObject.start = cursor.getInt(i);
        } else {
            // start and start_s, like end and end_s, are separate columns read independently.
            // Nothing here keeps the int and string forms consistent with each other.
            Log2.error("VipInfoConvertor", "Column start doesn't exist!");
        }
        i = cursor.getColumnIndex("isOpended");
        if (i != -1) {
            modelObject.isOpended = cursor.getInt(i) > 0;
        } else {
            Log2.error("VipInfoConvertor", "Column isOpended doesn't exist!");
        }
        i = cursor.getColumnIndex("end_s");
        if (i != -1) {
            modelObject.end_s = cursor.getString(i);
        } else {
            Log2.error("VipInfoConvertor", "Column end_s doesn't exist!");
        }
        i = cursor.getColumnIndex("isVip");
        if (i != -1) {
            modelObject.isVip = cursor.getInt(i) > 0;
        } else {
            Log2.error("VipInfoConvertor", "Column isVip doesn't exist!");
        }
        i = cursor.getColumnIndex("bidtype");
        if (i != -1) {
            modelObject.bidtype = cursor.getInt(i);
        } else {
            Log2.error("VipInfoConvertor", "Column bidtype doesn't exist!");
        }
        i = cursor.getColumnIndex("highlight");
        if (i != -1) {
            modelObject.highlight = cursor.getInt(i) > 0;
        } else {
            Log2.error("VipInfoConvertor", "Column highlight doesn't exist!");
        }
        i = cursor.getColumnIndex("vip_bid");
        if (i != -1) {
            modelObject.vip_bid = cursor.getInt(i);
        } else {
            Log2.error("VipInfoConvertor", "Column vip_bid doesn't exist!");
        }
        i = cursor.getColumnIndex("end");
        if (i != -1) {
            modelObject.end = cursor.getInt(i);
        } else {
            Log2.error("VipInfoConvertor", "Column end doesn't exist!");
        }
        i = cursor.getColumnIndex("start_s");
        if (i != -1) {
            modelObject.start_s = cursor.getString(i);
        } else {
            Log2.error("VipInfoConvertor", "Column start_s doesn't exist!");
        }
        i = cursor.getColumnIndex("isBasic");
        if (i != -1) {
            modelObject.isBasic = cursor.getInt(i) > 0;
        } else {
            Log2.error("VipInfoConvertor", "Column isBasic doesn't exist!");
        }
        i = cursor.getColumnIndex("show_end_s");
        if (i != -1) {
            modelObject.show_end_s = cursor.getString(i);
        } else {
            Log2.error("VipInfoConvertor", "Column show_end_s doesn't exist!");
        }
        // The object may be incomplete when columns were missing, and this is visible only in the
        // log.
        return modelObject;
    }

    /**
     * Writes all fields, including null strings, and puts booleans so they read back through the
     * greater-than-zero test in toObject.
     */
    @Override
    public ContentValues toContentValues(VipInfo modelObject) {
        ContentValues cv = new ContentValues();
        cv.put("isRenewal", modelObject.isRenewal);
        cv.put("update_month", modelObject.update_month);
        cv.put("start", modelObject.start);
        cv.put("isOpended", modelObject.isOpended);
        cv.put("end_s", modelObject.end_s);
        cv.put("isVip", modelObject.isVip);
        cv.put("bidtype", modelObject.bidtype);
        cv.put("highlight", modelObject.highlight);
        cv.put("vip_bid", modelObject.vip_bid);
        cv.put("end", modelObject.end);
        cv.put("start_s", modelObject.start_s);
        cv.put("isBasic", modelObject.isBasic);
        cv.put("show_end_s", modelObject.show_end_s);
        return cv;
    }

    /**
     * Provides the new VipInfo that toObject fills. Its constructor defaults are what absent
     * columns end up with.
     */
    @Override
    public VipInfo createEmpty() {
        return new VipInfo();
    }
}
