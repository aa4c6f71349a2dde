package com.tencent.qqlivetv.midelia.filter;

/**
 * Decides whether the shortcut dialog may show on a page.
 */
public interface ZshowFilter {
    boolean canShow(String pageName);
}
