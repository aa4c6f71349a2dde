package com.tencent.qqlivetv.model.sports.bean;

import java.util.ArrayList;

/**
 * Result of the play authorisation of a match's camera angles.
 */
public class MatchMultiAngleAuthResult {
    public ArrayList<AuthCamera> authCameras;

    /**
     * The authorisation of one angle, keyed by its pid: state, the vid to play and auth data.
     */
    public static class AuthCamera {
        public String pid;
        public int authState;
        public String vid;
        public String authInfo;
    }
}
