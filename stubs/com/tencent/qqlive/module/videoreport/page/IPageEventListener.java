// Stand-in for the reporting SDK's IPageEventListener: told when a page has come in.
package com.tencent.qqlive.module.videoreport.page;

public interface IPageEventListener {

    void afterPageIn(Object page);
}
