package com.tencent.qqlivetv.android.search.model;

/**
 * One description line of a search cell, e.g. prefix "Director" with its content.
 */
public class AndroidSearchDataDesc {
    public String prefix;
    public String content;

    @Override
    public String toString() {
        return prefix + ":" + content;
    }
}
