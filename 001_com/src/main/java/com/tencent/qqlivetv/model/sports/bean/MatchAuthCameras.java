package com.tencent.qqlivetv.model.sports.bean;

import java.util.ArrayList;

/**
 * Result of the play authorisation of a match's cameras.
 */
public class MatchAuthCameras {
    public ArrayList<MatchAuthCamera> multi_cameras;

    /**
     * One camera: whether it may be played (1), its position and its stream id.
     */
    public static class MatchAuthCamera {
        public int can_play;
        public String position;
        public String stream_id;
    }
}
