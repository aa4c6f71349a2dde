/*
 * Callback receiving the strategy that called finish.
 */
package app.startup.task;

public interface StrategyFinishListener {
    void onFinished(StartupStrategy strategy);
}
