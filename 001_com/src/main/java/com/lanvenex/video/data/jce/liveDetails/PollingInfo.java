/*
 * Holds the polling snapshot for a live item and converts it to and from the JCE tagged binary
 * format. readFrom and writeTo use the same tag number for each field: 0 through 21, then 50 and
 * 51. This lets a struct written by one side be decoded by the other. The static cache objects
 * give readFrom the shape of the nested list and struct fields. Nested PollingStream and
 * SchedulePollingInfo values, defined alongside, encode their own tags when this struct is
 * written.
 */
package com.lanvenex.video.data.jce.liveDetails;

import com.lanvenex.video.data.jce.baseCommObj.OttTagImage;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PollingInfo extends JceStruct {
    /**
     * Prototype list passed to the reader for tag 15; its single default PollingStream is what
     * tells the decoder which element type to build. It is static, so every instance shares it,
     * and it is only ever read from.
     */
    static ArrayList<PollingStream> cache_streams_info;
    /**
     * Prototype structs passed to the reader for tags 17 and 18 so the decoder knows which nested
     * type to build; they are shared across all instances.
     */
    static LogoInfo cache_logo_info;
    static SchedulePollingInfo cache_schedule_info;
    /**
     * Prototype list for tag 21, holding one default OttTagImage as the element-type sample for
     * the decoder.
     */
    static ArrayList<OttTagImage> cache_tags;
    private static final long serialVersionUID = 0;
    public long end_time;
    public String highlight_tips;
    public int is_active;
    public LogoInfo logo_info;
    public String live_intervene;
    public int live_status;
    public String live_tips;
    public String live_type;
    public int order_num;
    public String pid;
    public int polling_interval;
    public int refresh_page;
    public long refresh_wait_time;
    public long remainder_time;
    public SchedulePollingInfo schedule_info;
    public long server_time;

    /**
     * Stays null unless set or decoded; while null, writeTo leaves tag 21 out of the output.
     */
    public ArrayList<OttTagImage> tags;
    public String title;
    public String s_title;
    public int viewer_num;
    public String stream_id;
    public ArrayList<PollingStream> streams_info;
    public long start_time;

    /**
     * Travels at tag 20, separate from the numeric start_time at tag 5.
     */
    public String str_start_time;

    static {
        // Each list prototype gets exactly one default element here. Class initialization runs
        // this before any readFrom call can use the caches.
        PollingStream pollingStream;
        cache_streams_info=new ArrayList<>();
        pollingStream = new PollingStream();
        cache_streams_info.add(pollingStream);
        cache_logo_info=new LogoInfo();
        cache_schedule_info=new SchedulePollingInfo();
        cache_tags=new ArrayList<>();
        OttTagImage ottTagImage;
        ottTagImage = new OttTagImage();
        cache_tags.add(ottTagImage);
    }

    /**
     * Strings start empty and numbers start at zero, while nested structs and lists start null. A
     * fresh instance therefore writes every string and number tag but omits tags 15, 17, 18 and
     * 21.
     */
    public PollingInfo() {
        this.pid = "";
        this.live_type = "";
        this.title = "";
        this.s_title = "";
        this.server_time = 0;
        this.start_time = 0;
        this.live_status = 0;
        this.live_tips = "";
        this.highlight_tips = "";
        this.order_num = 0;
        this.viewer_num = 0;
        this.end_time = 0;
        this.stream_id = "";
        this.polling_interval = 0;
        this.is_active = 0;
        this.streams_info = null;
        this.remainder_time = 0;
        this.logo_info = null;
        this.schedule_info = null;
        this.live_intervene = "";
        this.str_start_time = "";
        this.tags = null;
        this.refresh_page = 0;
        this.refresh_wait_time = 0;
    }

    /**
     * Defaults are assigned first and then replaced by the arguments, which are stored as given. A
     * null string argument is kept as null. A list argument is the caller's own list, so later
     * changes to it show through this object.
     */
    public PollingInfo(String pid, String live_type, String title, String s_title, long server_time, long start_time, int live_status, String live_tips, String highlight_tips, int order_num, int viewer_num, long end_time, String stream_id, int polling_interval, int is_active, ArrayList<PollingStream> streams_info, long remainder_time, LogoInfo logo_info, SchedulePollingInfo schedule_info, String live_intervene, String str_start_time, ArrayList<OttTagImage> tags, int refresh_page, long refresh_wait_time) {
        this.pid = "";
        this.live_type = "";
        this.title = "";
        this.s_title = "";
        this.server_time = 0;
        this.start_time = 0;
        this.live_status = 0;
        this.live_tips = "";
        this.highlight_tips = "";
        this.order_num = 0;
        this.viewer_num = 0;
        this.end_time = 0;
        this.stream_id = "";
        this.polling_interval = 0;
        this.is_active = 0;
        this.streams_info = null;
        this.remainder_time = 0;
        this.logo_info = null;
        this.schedule_info = null;
        this.live_intervene = "";
        this.str_start_time = "";
        this.tags = null;
        this.refresh_page = 0;
        this.refresh_wait_time = 0;
        this.pid = pid;
        this.live_type = live_type;
        this.title = title;
        this.s_title = s_title;
        this.server_time = server_time;
        this.start_time = start_time;
        this.live_status = live_status;
        this.live_tips = live_tips;
        this.highlight_tips = highlight_tips;
        this.order_num = order_num;
        this.viewer_num = viewer_num;
        this.end_time = end_time;
        this.stream_id = stream_id;
        this.polling_interval = polling_interval;
        this.is_active = is_active;
        this.streams_info = streams_info;
        this.remainder_time = remainder_time;
        this.logo_info = logo_info;
        this.schedule_info = schedule_info;
        this.live_intervene = live_intervene;
        this.str_start_time = str_start_time;
        this.tags = tags;
        this.refresh_page = refresh_page;
        this.refresh_wait_time = refresh_wait_time;
    }

    /**
     * Reads each field by tag in ascending order, matching writeTo, and marks every tag optional,
     * so a message missing any of them still decodes. Numeric reads pass the current value as the
     * default. An absent tag therefore leaves that field unchanged: after the no-argument
     * constructor, a message without tag 13 leaves polling_interval at 0.
     */
    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.pid = jceInputStream.readString(0, false);
        this.live_type = jceInputStream.readString(1, false);
        this.title = jceInputStream.readString(2, false);
        this.s_title = jceInputStream.readString(3, false);
        this.server_time = jceInputStream.read(this.server_time, 4, false);
        this.start_time = jceInputStream.read(this.start_time, 5, false);
        this.live_status = jceInputStream.read(this.live_status, 6, false);
        this.live_tips = jceInputStream.readString(7, false);
        this.highlight_tips = jceInputStream.readString(8, false);
        this.order_num = jceInputStream.read(this.order_num, 9, false);
        this.viewer_num = jceInputStream.read(this.viewer_num, 10, false);
        this.end_time = jceInputStream.read(this.end_time, 11, false);
        this.stream_id = jceInputStream.readString(12, false);
        this.polling_interval = jceInputStream.read(this.polling_interval, 13, false);
        this.is_active = jceInputStream.read(this.is_active, 14, false);
        // The raw ArrayList cast is unchecked; the element type really comes from the
        // cache_streams_info prototype.
        this.streams_info = (ArrayList) jceInputStream.read(cache_streams_info, 15, false);
        this.remainder_time = jceInputStream.read(this.remainder_time, 16, false);
        // Nested structs are decoded using the shared prototypes; the result is cast back to the
        // field's type.
        this.logo_info = (LogoInfo) jceInputStream.read(cache_logo_info, 17, false);
        this.schedule_info = (SchedulePollingInfo) jceInputStream.read(cache_schedule_info, 18, false);
        this.live_intervene = jceInputStream.readString(19, false);
        this.str_start_time = jceInputStream.readString(20, false);
        this.tags = (ArrayList) jceInputStream.read(cache_tags, 21, false);
        // Tags jump from 21 to 50. Fields are matched by tag number, so the gap is harmless, but
        // the writer must use the same 50 and 51.
        this.refresh_page = jceInputStream.read(this.refresh_page, 50, false);
        this.refresh_wait_time = jceInputStream.read(this.refresh_wait_time, 51, false);
    }

    /**
     * Writes fields in the same ascending tag order that readFrom expects. Primitive fields are
     * always written. Each reference field is written only when non-null, so a null string, list
     * or struct is simply absent from the output. The reader then falls back to its own default
     * for that tag.
     */
    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String pid = this.pid;
        if (pid != null) {
            jceOutputStream.write(pid, 0);
        }
        String live_type = this.live_type;
        if (live_type != null) {
            jceOutputStream.write(live_type, 1);
        }
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 2);
        }
        String s_title = this.s_title;
        if (s_title != null) {
            jceOutputStream.write(s_title, 3);
        }
        jceOutputStream.write(this.server_time, 4);
        jceOutputStream.write(this.start_time, 5);
        jceOutputStream.write(this.live_status, 6);
        String live_tips = this.live_tips;
        if (live_tips != null) {
            jceOutputStream.write(live_tips, 7);
        }
        String highlight_tips = this.highlight_tips;
        if (highlight_tips != null) {
            jceOutputStream.write(highlight_tips, 8);
        }
        jceOutputStream.write(this.order_num, 9);
        jceOutputStream.write(this.viewer_num, 10);
        jceOutputStream.write(this.end_time, 11);
        String stream_id = this.stream_id;
        if (stream_id != null) {
            jceOutputStream.write(stream_id, 12);
        }
        jceOutputStream.write(this.polling_interval, 13);
        jceOutputStream.write(this.is_active, 14);
        // The list goes out with its elements' own tags nested inside tag 15; an empty but
        // non-null list is still written.
        ArrayList<PollingStream> streams_info = this.streams_info;
        if (streams_info != null) {
            jceOutputStream.write(streams_info, 15);
        }
        jceOutputStream.write(this.remainder_time, 16);
        LogoInfo logo_info = this.logo_info;
        if (logo_info != null) {
            jceOutputStream.write(logo_info, 17);
        }
        SchedulePollingInfo schedule_info = this.schedule_info;
        if (schedule_info != null) {
            jceOutputStream.write(schedule_info, 18);
        }
        String live_intervene = this.live_intervene;
        if (live_intervene != null) {
            jceOutputStream.write(live_intervene, 19);
        }
        String str_start_time = this.str_start_time;
        if (str_start_time != null) {
            jceOutputStream.write(str_start_time, 20);
        }
        ArrayList<OttTagImage> tags = this.tags;
        if (tags != null) {
            jceOutputStream.write(tags, 21);
        }
        // Tags 50 and 51 come last so the output keeps ascending tag order.
        jceOutputStream.write(this.refresh_page, 50);
        jceOutputStream.write(this.refresh_wait_time, 51);
    }
}
