package com.tencent.qqlive.projection.pass;

/**
 * pull-from 配置
 */
public class PassConfig {
    /**
     * When no implementation is set, each getter falls back to a fixed value only in galdazo mode
     * and to an empty string otherwise.
     */
    private static IConfigInterface mImpl;

    public interface IConfigInterface {
        String getPrivatePullFrom();
        String getDlnaPullFrom();
        String getAirPlayPullFrom();
    }

    /**
     * Passing null restores the fallback behaviour.
     */
    public static void setPullFromInterface(IConfigInterface pullFrom) {
        mImpl = pullFrom;
    }

    public static String getPrivatePullFrom() {
        return mImpl == null ? Strategy.isGaldaZo() ? "1028110" : "" : mImpl.getPrivatePullFrom();
    }

    public static String getDlnaPullFrom() {
        return mImpl == null ? Strategy.isGaldaZo() ? "1028120" : "" : mImpl.getDlnaPullFrom();
    }

    public static String getAirPlayPullFrom() {
        return mImpl == null ? Strategy.isGaldaZo() ? "1028130" : "" : mImpl.getAirPlayPullFrom();
    }

}
