package com.tencent.qqlivetv.model.multiangle;

import com.lanvenex.video.data.jce.baseCommObj.StreamData;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The streams (camera angles) of a multi-angle live program, in play order, as MultiAngleModule
 * builds them from the video collection or from the polled play data.
 */
public class MultiAngleData {
    public ArrayList<StreamData> streams = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MultiAngleData)) {
            return false;
        }
        return Objects.equals(streams, ((MultiAngleData) o).streams);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(streams);
    }

    @Override
    public String toString() {
        return "MultiAngleData{streams=" + streams + "}";
    }
}
