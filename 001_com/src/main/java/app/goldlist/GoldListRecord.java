/*
 * One ranked row, parsed from a records item or fix_record.
 */
package app.goldlist;

import java.util.ArrayList;

public class GoldListRecord {

    public String rank;
    public String logo;
    public String name;
    public ArrayList<String> columnValues;

}
