/*
 * Plain holder that bundles a strategy name, a scene, a cache time and two flags, all public and
 * changeable after construction; its one computed answer is whether the scene differs from
 * "normal".
 */
package com.tencent.qmethod.pandoraex.api;

public class CurrentStrategy {
    public long cacheTime;
    public boolean isNeedReport;
    public boolean isSystemCall;
    public String scene;
    public String strategy;

    public CurrentStrategy(String strategy, boolean isSystemCall, long cacheTime, String scene, boolean isNeedReport) {
        this.strategy = strategy;
        this.isSystemCall = isSystemCall;
        this.cacheTime = cacheTime;
        this.scene = scene;
        this.isNeedReport = isNeedReport;
    }

    /**
     * True for any scene other than "normal", including a null scene.
     */
    public boolean isIssueCall() {
        return !"normal".equals(this.scene);
    }

    @Override
    public String toString() {
        return "CurrentStrategy{strategy='" + this.strategy + "', isSystemCall=" + this.isSystemCall + ", cacheTime=" + this.cacheTime + ", scene='" + this.scene + "'}";
    }
}
