/*
 * Encodes and decodes the live schedule response: a required OttHead at tag 0 and a required int
 * rsp_type at tag 1, then an optional calendar at tag 2 and an optional LiveScheduleList at tag 3.
 * The static cache_ objects serve only as type templates for the input stream.
 */
package com.lanvenex.video.data.jce.tv_live_schedule;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/*
 * 直播节目单接口返回数据
 */
public final class LiveScheduleRsp extends JceStruct {

    // 错误码
    public OttHead result = null;

    // 返回报文类型
    public int rsp_type = 0;

    // 日历数据
    public LiveScheduleCalendar data_calendar = null;

    // 节目单列表
    public LiveScheduleList data_list = null;

    public LiveScheduleRsp() {
    }

    public LiveScheduleRsp(OttHead result, int rsp_type, LiveScheduleCalendar data_calendar, LiveScheduleList data_list) {
        this.result = result;
        this.rsp_type = rsp_type;
        this.data_calendar = data_calendar;
        this.data_list = data_list;
    }


    static OttHead cache_result = new OttHead();

    static LiveScheduleCalendar cache_data_calendar = new LiveScheduleCalendar();

    static LiveScheduleList cache_data_list = new LiveScheduleList();

    /**
     * Tags 0 and 1 are read as required, so a response missing either fails to decode; tags 2 and
     * 3 may be absent.
     */
    public void readFrom(JceInputStream _is) {
        this.result = (OttHead) _is.read(cache_result, 0, true);
        this.rsp_type = _is.read(this.rsp_type, 1, true);
        this.data_calendar = (LiveScheduleCalendar) _is.read(cache_data_calendar, 2, false);
        this.data_list = (LiveScheduleList) _is.read(cache_data_list, 3, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.result, 0);
        // A primitive, so it is always written, including the default 0.
        _os.write(this.rsp_type, 1);
        if (this.data_calendar != null) {
            _os.write(this.data_calendar, 2);
        }
        if (this.data_list != null) {
            _os.write(this.data_list, 3);
        }
    }
    private static final long serialVersionUID = 0L;
}
