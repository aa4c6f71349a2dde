package app.hometab;

import duration.ViewSnapshot;

/**
 * Timing snapshot for a home tab switch; from ViewSnapshot come the page id (displayId), the start
 * (displayTime) and end (updateEndTime) of the switch, costTime, the source (from) and isInAppStart.
 */
public class HomeTabSwitchData extends ViewSnapshot {
    public long resumeTime;

    public long pauseTime;

    public long onCreateViewTime;

    public long viewModelCostTime;

    public long extraCostTime;

    @Override
    public boolean isValid() {
        // A snapshot that never recorded a start is rejected before the base checks run.
        if (displayTime <= 0) {
            return false;
        }
        // Rejected when the tab was paused before the measured end, so the switch was cut short.
        if (pauseTime < updateEndTime) {
            return false;
        }
        return super.isValid();
    }

    @Override
    public void reset() {
        // The base reset runs first, and the fields are then zeroed here as well; extraCostTime is
        // left unchanged.
        super.reset();
        displayTime = 0L;
        resumeTime = 0L;
        pauseTime = 0L;
        onCreateViewTime = 0L;
        updateEndTime = 0L;
        costTime = 0L;
        from = 0;
        isInAppStart = false;
        viewModelCostTime = 0L;
    }

    public void updateElapsedTime() {
        // Clamped at zero, so start 500 and end 300 give cost 0 rather than -200.
        costTime = Math.max(updateEndTime - displayTime, 0);
        // An end time before the start time marks the snapshot as inconsistent
        if (from == 0 && updateEndTime < displayTime) {
            from = 1;
        }
    }

    /**
     * Copies the timing fields into the given object; viewModelCostTime, extraCostTime and
     * isInAppStart are not copied.
     */
    public void copyTo(HomeTabSwitchData tabSwitchTime) {
        tabSwitchTime.displayId = displayId;
        tabSwitchTime.displayTime = displayTime;
        tabSwitchTime.updateEndTime = updateEndTime;
        tabSwitchTime.onCreateViewTime = onCreateViewTime;
        tabSwitchTime.resumeTime = resumeTime;
        tabSwitchTime.pauseTime = pauseTime;
        tabSwitchTime.costTime = costTime;
        tabSwitchTime.from = from;
    }

    @Override
    public String toString() {
        return "HomeTabSwitchData{" +
                super.toString() +
                ", viewModelCostTime=" + viewModelCostTime +
                ", onCreateViewTime=" + onCreateViewTime +
                ", resumeTime=" + resumeTime +
                ", pauseTime=" + pauseTime +
                '}';
    }
}
