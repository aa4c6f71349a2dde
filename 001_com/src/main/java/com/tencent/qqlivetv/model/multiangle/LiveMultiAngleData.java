package com.tencent.qqlivetv.model.multiangle;

import com.tencent.qqlive.core.model.BottomTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The streams (camera angles) of a multi-angle live program, in play order.
 */
public class LiveMultiAngleData {
    public ArrayList<StreamData> streams_info = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LiveMultiAngleData)) {
            return false;
        }
        return Objects.equals(streams_info, ((LiveMultiAngleData) o).streams_info);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(streams_info);
    }

    @Override
    public String toString() {
        return "LiveMultiAngleData{streams_info=" + streams_info + "}";
    }

    /**
     * One stream of the program: its id, camera view id, pay state, live state and how it is shown.
     */
    public static class StreamData {
        public String stream_id;
        public String view_id;
        public int pay_type;
        public int paid;
        public int live_status;
        public String title;
        public String cover_pic;
        public List<BottomTag> mBottomTags;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof StreamData)) {
                return false;
            }
            StreamData other = (StreamData) o;
            return pay_type == other.pay_type && paid == other.paid && live_status == other.live_status
                    && Objects.equals(stream_id, other.stream_id) && Objects.equals(view_id, other.view_id)
                    && Objects.equals(title, other.title) && Objects.equals(cover_pic, other.cover_pic)
                    && Objects.equals(mBottomTags, other.mBottomTags);
        }

        @Override
        public int hashCode() {
            return Objects.hash(stream_id, view_id, pay_type, paid, live_status, title, cover_pic, mBottomTags);
        }

        @Override
        public String toString() {
            return "StreamData{stream_id=" + stream_id + ", view_id=" + view_id + ", pay_type=" + pay_type
                    + ", paid=" + paid + ", live_status=" + live_status + ", title=" + title + "}";
        }
    }
}
