/*
 * Holds process-wide static state for the match multi-camera flow: the currently registered
 * auther, kept in an AtomicReference, and a recorded sport-match activity id. unregister clears
 * both at once.
 */
package com.tencent.qqlivetv.model.sports.logic;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 主要用来记录：赛事多机位鉴权对象，sport_match_sid等全局变量
 */
public class MatchMultiCameraAutherRegistry {
    private static final AtomicReference<MatchMultiCameraAuther> sMatchMultiCameraAutherRef = new AtomicReference<>(null);
    private static String sSportMatchActivityId;

    private MatchMultiCameraAutherRegistry() {

    }

    public static MatchMultiCameraAuther getCameraAuther() {
        return sMatchMultiCameraAutherRef.get();
    }

    /**
     * Replaces any auther already registered; registering null clears the reference but, unlike
     * unregister, keeps the activity id.
     */
    public static void registerInstance(final MatchMultiCameraAuther instance) {
        sMatchMultiCameraAutherRef.set(instance);
    }

    public static void unregister() {
        sMatchMultiCameraAutherRef.set(null);
        sSportMatchActivityId = null;
    }

    public static void recordSportMatchActivityId(String id) {
        sSportMatchActivityId = id;
    }

    public static String getSportMatchActivityId() {
        return sSportMatchActivityId;
    }
}
