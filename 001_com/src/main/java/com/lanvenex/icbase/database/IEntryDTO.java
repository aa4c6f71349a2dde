/*
 * Row type for ICDatabaseHelper.query, filled from the current cursor row by parse.
 */
package com.lanvenex.icbase.database;

import android.database.Cursor;

public interface IEntryDTO {

    void parse(Cursor cursor);

}
