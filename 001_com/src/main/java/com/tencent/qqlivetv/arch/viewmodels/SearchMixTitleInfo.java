/*
 * Immutable holder for a title, its button label and the Runnable that button triggers; the three
 * public final fields are set once in the constructor, and toString prints all of them.
 */
package com.tencent.qqlivetv.arch.viewmodels;

public class SearchMixTitleInfo {
    public final String title;
    public final String buttonText;
    public final Runnable action;

    public SearchMixTitleInfo(String title,
                       String buttonText,
                       Runnable action) {
        this.title = title;
        this.buttonText = buttonText;
        this.action = action;
    }

    @Override
    public String toString() {
        return "SearchMixTitleViewInfo{" +
                "mTitle='" + title + '\'' +
                ", mBtnText='" + buttonText + '\'' +
                ", mAction=" + action +
                '}';
    }
}
