/*
 * Parsed poll result; refreshInterval is in seconds, and fixRecord is null without fix_record.
 */
package app.goldlist;

import java.util.ArrayList;

public class GoldListResponse {

    public String title;
    public int refreshInterval = 5; //5s
    public ArrayList<GoldListColumnInfo> columnInfo;
    public ArrayList<GoldListRecord> records;

    public GoldListRecord fixRecord;
}
