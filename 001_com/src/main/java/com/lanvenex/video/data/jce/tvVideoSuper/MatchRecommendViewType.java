/*
 * Has no fields or logic, only a no-argument constructor and Serializable.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

/**
 * 直播分级显示方式
 */
public final class MatchRecommendViewType implements Serializable {
    private static final long serialVersionUID = 0L;

    public MatchRecommendViewType() {
    }
}
