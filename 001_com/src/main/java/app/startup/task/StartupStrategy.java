/*
 * Base for startup strategies: prepare, execute3 and afterExecute only log under the subclass's
 * name, and finish reports completion to the listener set through setFinishListener.
 */
package app.startup.task;

import app.recovery.RecoveryLog;

/**
 * 基础类，统一管理ConfigUpdateStrategy、ClearCacheStrategy 等策略
 */
public abstract class StartupStrategy {
    public StrategyFinishListener finishListener;

    public void prepare() {
        RecoveryLog.logInfo(this.getStrategyName(), "prepare");
    }

    // 功能实现，没有为它添加 final 修饰符，所以子类可以根据需求对该方法进行扩展
    public boolean execute3() {
        RecoveryLog.logInfo(this.getStrategyName(), "execute");
        return true;
    }

    public void afterExecute() {
        RecoveryLog.logInfo(this.getStrategyName(), "afterExecute");
    }

    public void setFinishListener(StrategyFinishListener listener) {
        finishListener = listener;
    }

    abstract String getStrategyName();

    public void finish() {
        // The listener is cleared after the call, so it is notified at most once; calling finish
        // before setFinishListener notifies no one.
        if (finishListener != null) {
            finishListener.onFinished(this);
            finishListener = null;
        }
    }

}
