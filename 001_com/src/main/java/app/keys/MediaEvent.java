package app.keys;

import android.os.SystemClock;

import app.config2.PlayerUtils;

/**
 * Named event with positional arguments; mode 1 lets a listener that reports consumed stop further
 * dispatch. It is the player's PlayerEvent: the name and arguments are kept there.
 */
public class MediaEvent extends com.tencent.qqlivetv.windowplayer.event.PlayerEvent {
    private int mode = 0;
    /**
     * Stays at Long.MAX_VALUE until posted, so an unposted event never looks stale.
     */
    private long postTime = Long.MAX_VALUE;

    public MediaEvent(String name, int mode) {
        super(name);
        this.mode = mode;
    }

    /**
     * Returns the default when the argument is missing or not a Number; non-integer numbers are
     * truncated.
     */
    public int getIntArg(int index, int defaultValue) {
        Object arg = PlayerUtils.getArg(this, index);
        return !(arg instanceof Number) ? defaultValue : ((Number) arg).intValue();
    }

    /**
     * Returns null instead of throwing when the argument has another type.
     */
    public <T> T getArg(Class<T> cls, int index) {
        Object arg = PlayerUtils.getArg(this, index);
        if (cls.isInstance(arg)) {
            return (T) arg;
        }
        return null;
    }

    public boolean getBooleanArg(int index, boolean defaultValue) {
        Object arg = PlayerUtils.getArg(this, index);
        return !(arg instanceof Boolean) ? defaultValue : ((Boolean) arg).booleanValue();
    }

    public int getMode() {
        return this.mode;
    }

    public long getPostTime() {
        return this.postTime;
    }

    public void stampPostTime() {
        this.postTime = SystemClock.uptimeMillis();
    }
}
