package com.tencent.qqlivetv.widget.plist;

/**
 * A task of a plist view's executor, marked with a tag telling what it does (init, loop, recycle).
 */
public abstract class TagRunnable implements Runnable {
    private String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void run() {
    }
}
