/*
 * Column header entry parsed from the column_info JSON array.
 */
package app.goldlist;

public class GoldListColumnInfo {

    public String dataId;
    public String columnName;
}
