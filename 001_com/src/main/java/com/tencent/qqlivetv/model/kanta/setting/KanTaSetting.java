/*
 * Plain record of one setting, identified by cid or vid, with a timestamp.
 */
package com.tencent.qqlivetv.model.kanta.setting;

public final class KanTaSetting {
    public String cid = "";
    public String vid = "";
    public String title;
    public String star_id = "";
    public long time_stamp = 0;
}
