/*
 * Shown strategy whose first isShownBlocked call returns false and every later call returns true.
 */
package playback.control;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.concurrent.atomic.AtomicBoolean;

/** 首次调用返回 false, 之后均返回 true */
public class BlockFirstRequestShownStrategy implements ShownStrategy {
    private final AtomicBoolean needBlockOnce = new AtomicBoolean(true);

    private final String logTag;

    public BlockFirstRequestShownStrategy(String playerTag) {
        logTag = playerTag + "_BlockFirstRequestShownStrategy";
    }

    @Override
    public boolean isShownBlocked() {
        TVCommonLog.i(logTag, "requestShownOnPlay: mNeedBlockRequestShowOnPlayOnce: " +needBlockOnce.get());
        // compareAndSet succeeds only for the first caller, turning the flag false; negated, that
        // caller gets false and all others get true.
        return !needBlockOnce.compareAndSet(true, false);
    }
}
