/*
 * No fields or logic, just a no-argument constructor and the Serializable marker.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

/**
 * 直播间分级称呼
 */
public final class MatchType implements Serializable {
    private static final long serialVersionUID = 0L;

    public MatchType() {
    }
}
