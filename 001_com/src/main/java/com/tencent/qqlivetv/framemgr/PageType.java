package com.tencent.qqlivetv.framemgr;

/**
 * Kinds of page a frame can be; PAGE_UNKNOW covers anything that is neither.
 */
public enum PageType {
    PAGE_COCOS, //Cocos页面
    PAGE_JAVA, //Java页面
    PAGE_UNKNOW; //未知页面
}
