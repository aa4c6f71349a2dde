/*
 * Both checks return the same native flag, and canShow ignores its authIds argument.
 */
package com.tencent.qqlivetv.midelia.filter;

/*
* 功能: 项目屏蔽过滤器
*
* */
public class CLayerFilter implements ZshowFilter {

    @Override
    public boolean canShow(String authIds) {
        return getCanShowMidelia();
    }


    public static  boolean canShowOpalert(){
        return getCanShowMidelia();
    }
    private static native boolean getCanShowMidelia();
}
