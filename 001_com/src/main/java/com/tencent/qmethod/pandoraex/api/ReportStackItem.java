package com.tencent.qmethod.pandoraex.api;

/**
 * One call stack of a sensitive API and how many calls came through it.
 */
public class ReportStackItem {
    public Throwable throwable;
    public String stack;
    public int count;

    public ReportStackItem(Throwable throwable, String stack, int count) {
        this.throwable = throwable;
        this.stack = stack;
        this.count = count;
    }
}
