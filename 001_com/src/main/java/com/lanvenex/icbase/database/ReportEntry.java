/*
 * Supplies the BaseColumns _ID name used as report_table's primary key.
 */
package com.lanvenex.icbase.database;

import android.provider.BaseColumns;

public class ReportEntry implements BaseColumns {
}
