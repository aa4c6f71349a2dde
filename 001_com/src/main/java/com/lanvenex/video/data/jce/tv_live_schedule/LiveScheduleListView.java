/*
 * Slimmer counterpart of LiveScheduleList that carries LiveDataView elements under tag 0. It
 * offers only the JCE read and write pair, with the one-element static list serving as the
 * element-type template for decoding.
 */
package com.lanvenex.video.data.jce.tv_live_schedule;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/*
 * 精简报文的直播节目单列表
 */
public final class LiveScheduleListView extends JceStruct {

    public ArrayList<LiveDataView> live_data_list = null;

    public LiveScheduleListView() {
    }

    public LiveScheduleListView(ArrayList<LiveDataView> live_data_list) {
        this.live_data_list = live_data_list;
    }
    /**
     * Its single default LiveDataView tells the input stream which element type to create; keep
     * exactly one element.
     */
    static ArrayList<LiveDataView> cache_live_data_list = new ArrayList<LiveDataView>();

    static {
        LiveDataView cache_live_data_list_0 = new LiveDataView();
        cache_live_data_list.add(cache_live_data_list_0);
    }

    public void readFrom(JceInputStream _is) {
        this.live_data_list = (ArrayList<LiveDataView>) _is.read(cache_live_data_list, 0, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (this.live_data_list != null) {
            _os.write(this.live_data_list, 0);
        }
    }
    private static final long serialVersionUID = 0L;

}
