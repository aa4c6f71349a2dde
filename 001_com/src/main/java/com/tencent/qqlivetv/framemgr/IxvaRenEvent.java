package com.tencent.qqlivetv.framemgr;

/**
 * Page lifecycle steps in the order a page passes through them.
 */
public enum IxvaRenEvent {

    // 1.预添加
    ON_PRE_ADD,
    // 2.已经和activity绑定
    ON_ATTACHED,
    // 3.onCreate
    ON_CREATE,
    // 4.拿到view
    ON_VIEW_CREATED,
    // 5.可显示
    ON_START,
    // 6.可交互
    ON_RESUME,
    // 7.暂停交互
    ON_PAUSE,
    // 8.停止显示
    ON_STOP,
    // 9.将被移除
    ON_PRE_REMOVE,
    // 10.view被移除
    ON_DESTROYED,
    // 11.与activity解绑
    ON_DETACHED;

}
