/*
 * Declares a static dispatch method that takes a listener and performs no action.
 */
package live.cutoff;

/**
 * 直播掐线推送帮助类
 */
public final class LiveCutOffHelper
{
    public static void dispatch(LiveCutOffPushGroupEvent.CutOffListener wssGroupPush) {
    }
}
