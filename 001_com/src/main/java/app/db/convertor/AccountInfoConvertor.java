/*
 * Maps account records to and from SQLite rows for the generic JceConvertor layer. toObject copies
 * each known column from the cursor's current row into a fresh AccountInfo, and toContentValues
 * writes the same fields back under the same column names. Most columns are text, role and
 * vip_status are integers, and nick_encode, is_expired and is_login are flags kept as integers. A
 * column absent from the cursor is logged and skipped rather than failing the read.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.model.jce.Database.AccountInfo;

import app.data3.Log2;
import db.convertor.JceConvertor;

public class AccountInfoConvertor extends JceConvertor<AccountInfo> {

    @Override
    public AccountInfo toObject(Cursor cursor) {
        // Reads only the cursor's current row, so the caller must position the cursor first.
        // Because the result starts from createEmpty, any skipped column keeps the AccountInfo
        // default.
        AccountInfo value = createEmpty();
        int index;

        // getColumnIndex returns -1 when the projection lacks the column, which is the only case
        // that logs, and every block below follows this pattern.
        index = cursor.getColumnIndex("kt_login");
        if (index != -1) {
            value.kt_login = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column kt_login doesn't exist!");
        }

        index = cursor.getColumnIndex("kt_userid");
        if (index != -1) {
            value.kt_userid = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column kt_userid doesn't exist!");
        }

        index = cursor.getColumnIndex("kt_nick_name");
        if (index != -1) {
            value.kt_nick_name = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column kt_nick_name doesn't exist!");
        }

        index = cursor.getColumnIndex("thd_account_name");
        if (index != -1) {
            value.thd_account_name = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column thd_account_name doesn't exist!");
        }

        index = cursor.getColumnIndex("open_id");
        if (index != -1) {
            value.open_id = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column open_id doesn't exist!");
        }

        index = cursor.getColumnIndex("thd_account_id");
        if (index != -1) {
            value.thd_account_id = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column thd_account_id doesn't exist!");
        }

        index = cursor.getColumnIndex("nick_encode");
        if (index != -1) {
            // Flag columns count any value above zero as true, so 1 reads as true and 0 or a
            // negative number reads as false.
            value.nick_encode = cursor.getInt(index) > 0;
        } else {
            Log2.error("AccountInfoConvertor", "Column nick_encode doesn't exist!");
        }

        index = cursor.getColumnIndex("nick");
        if (index != -1) {
            value.nick = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column nick doesn't exist!");
        }

        index = cursor.getColumnIndex("access_token");
        if (index != -1) {
            value.access_token = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column access_token doesn't exist!");
        }

        index = cursor.getColumnIndex("vusession");
        if (index != -1) {
            value.vusession = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column vusession doesn't exist!");
        }

        index = cursor.getColumnIndex("is_expired");
        if (index != -1) {
            // is_expired uses the same greater-than-zero test, so a stored 2 still reads as
            // expired.
            value.is_expired = cursor.getInt(index) > 0;
        } else {
            Log2.error("AccountInfoConvertor", "Column is_expired doesn't exist!");
        }

        index = cursor.getColumnIndex("vuserid");
        if (index != -1) {
            value.vuserid = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column vuserid doesn't exist!");
        }

        index = cursor.getColumnIndex("appid");
        if (index != -1) {
            value.appid = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column appid doesn't exist!");
        }

        index = cursor.getColumnIndex("logo");
        if (index != -1) {
            value.logo = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column logo doesn't exist!");
        }

        index = cursor.getColumnIndex("vip_infos");
        if (index != -1) {
            value.vip_infos = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column vip_infos doesn't exist!");
        }

        index = cursor.getColumnIndex("main_login");
        if (index != -1) {
            value.main_login = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column main_login doesn't exist!");
        }

        index = cursor.getColumnIndex("is_login");
        if (index != -1) {
            // is_login follows the same flag rule as nick_encode and is_expired.
            value.is_login = cursor.getInt(index) > 0;
        } else {
            Log2.error("AccountInfoConvertor", "Column is_login doesn't exist!");
        }

        index = cursor.getColumnIndex("md5");
        if (index != -1) {
            value.md5 = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column md5 doesn't exist!");
        }

        index = cursor.getColumnIndex("level_pic");
        if (index != -1) {
            // Column level_pic fills the camel-case field levelPic, and a rename on either side
            // must be mirrored in toContentValues.
            value.levelPic = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column level_pic doesn't exist!");
        }

        index = cursor.getColumnIndex("video_token_type");
        if (index != -1) {
            value.video_token_type = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column video_token_type doesn't exist!");
        }

        index = cursor.getColumnIndex("caller_id");
        if (index != -1) {
            value.caller_id = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column caller_id doesn't exist!");
        }

        index = cursor.getColumnIndex("role");
        if (index != -1) {
            // role is read as an int, unlike role_name and role_str, which are text.
            value.role = cursor.getInt(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column role doesn't exist!");
        }

        index = cursor.getColumnIndex("p_vuserid");
        if (index != -1) {
            value.p_vuserid = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column p_vuserid doesn't exist!");
        }

        index = cursor.getColumnIndex("role_name");
        if (index != -1) {
            value.role_name = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column role_name doesn't exist!");
        }

        index = cursor.getColumnIndex("vip_status");
        if (index != -1) {
            value.vip_status = cursor.getInt(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column vip_status doesn't exist!");
        }

        index = cursor.getColumnIndex("role_str");
        if (index != -1) {
            // role_str fills roleStr, another field whose name differs from its column.
            value.roleStr = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column role_str doesn't exist!");
        }

        index = cursor.getColumnIndex("extend_field");
        if (index != -1) {
            value.extend_field = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column extend_field doesn't exist!");
        }

        index = cursor.getColumnIndex("level_mini_pic");
        if (index != -1) {
            // level_mini_pic fills levelMiniPic, the last column read, matching the last one
            // written below.
            value.levelMiniPic = cursor.getString(index);
        } else {
            Log2.error("AccountInfoConvertor", "Column level_mini_pic doesn't exist!");
        }

        return value;
    }

    @Override
    public ContentValues toContentValues(AccountInfo value) {
        // Puts all 28 fields, one column each, so an insert or update built from this covers the
        // same column set that toObject reads.
        ContentValues values = new ContentValues();
        values.put("kt_login", value.kt_login);
        values.put("kt_userid", value.kt_userid);
        values.put("kt_nick_name", value.kt_nick_name);
        values.put("thd_account_name", value.thd_account_name);
        values.put("open_id", value.open_id);
        values.put("thd_account_id", value.thd_account_id);
        // Flags are put as Boolean values, and toObject reads them back as integers greater than
        // zero, which is how true round-trips.
        values.put("nick_encode", value.nick_encode);
        values.put("nick", value.nick);
        values.put("access_token", value.access_token);
        values.put("vusession", value.vusession);
        values.put("is_expired", value.is_expired);
        values.put("vuserid", value.vuserid);
        values.put("appid", value.appid);
        values.put("logo", value.logo);
        values.put("vip_infos", value.vip_infos);
        values.put("main_login", value.main_login);
        values.put("is_login", value.is_login);
        values.put("md5", value.md5);
        // The camel-case fields levelPic, roleStr and levelMiniPic are written under snake_case
        // column names, the same names toObject reads.
        values.put("level_pic", value.levelPic);
        values.put("video_token_type", value.video_token_type);
        values.put("caller_id", value.caller_id);
        values.put("role", value.role);
        values.put("p_vuserid", value.p_vuserid);
        values.put("role_name", value.role_name);
        // vip_status and role are put as Integer values, matching their getInt reads.
        values.put("vip_status", value.vip_status);
        values.put("role_str", value.roleStr);
        values.put("extend_field", value.extend_field);
        values.put("level_mini_pic", value.levelMiniPic);
        return values;
    }

    @Override
    public AccountInfo createEmpty() {
        return new AccountInfo();
    }
}
