package perfstats;

/**
 * Timing record of one view model's bind cycle, filled by BaseViewModel and handed to its perf
 * monitor: when the cycle was prepared, bound, given data, shown on screen (async UI work
 * included) and unbound. Times are on the monitor's clock; 0 means not reached yet.
 */
public class PlayerEvent {
    /** The id the monitor gave this cycle at bind; 0 while unbound. */
    public long monitorStartTime;
    /** When the page that holds the view started. */
    public long startTime;
    public long prepareTime;
    public long bindTime;
    public long dataUpdateTime;
    public long asyncUiStartTime;
    public long asyncUiEndTime;
    public long reportTime;
    public long unbindTime;
    public boolean async;
    public boolean shown;

    public void reset() {
        monitorStartTime = 0L;
        startTime = 0L;
        prepareTime = 0L;
        bindTime = 0L;
        dataUpdateTime = 0L;
        asyncUiStartTime = 0L;
        asyncUiEndTime = 0L;
        reportTime = 0L;
        unbindTime = 0L;
        async = false;
        shown = false;
    }
}
