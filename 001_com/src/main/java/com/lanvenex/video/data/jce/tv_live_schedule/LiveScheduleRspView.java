/*
 * Slimmed response that holds a required OttHead at tag 0 and an optional LiveScheduleListView at
 * tag 1, with the static cache_ instances as decoding templates.
 */
package com.lanvenex.video.data.jce.tv_live_schedule;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/*
 * 精简报文直播节目单接口返回数据
 */
public final class LiveScheduleRspView extends JceStruct {

    // 错误码
    public OttHead result = null;

    // 节目单列表
    public LiveScheduleListView data_list = null;

    public LiveScheduleRspView() {
    }

    public LiveScheduleRspView(OttHead result, LiveScheduleListView data_list) {
        this.result = result;
        this.data_list = data_list;
    }
    static OttHead cache_result = new OttHead();

    static LiveScheduleListView cache_data_list = new LiveScheduleListView();

    public void readFrom(JceInputStream _is) {
        this.result = (OttHead) _is.read(cache_result, 0, true);
        // Here tag 1 carries the list, while in LiveScheduleRsp tag 1 is the int rsp_type and the
        // list sits at tag 3, so the two responses are not interchangeable on the wire.
        this.data_list = (LiveScheduleListView) _is.read(cache_data_list, 1, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.result, 0);
        if (this.data_list != null) {
            _os.write(this.data_list, 1);
        }
    }
    private static final long serialVersionUID = 0L;
}
