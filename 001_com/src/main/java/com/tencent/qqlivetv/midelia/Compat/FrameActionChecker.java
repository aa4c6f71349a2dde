/*
 * Classifies an action code by the kind of page it opens: the listed codes give a pure Java page
 * and every other code falls through to the cocos (C++) page, so UNKOWNN is never returned.
 */
package com.tencent.qqlivetv.midelia.Compat;

public class FrameActionChecker {
    public static enum PAGETYPE {
        PAGE_JAVA,  // 纯java页面
        PAGE_COCOS, // c++页面(或者java+c++页面)
        UNKOWNN;
    }

    /**
     * Codes are matched exactly; zero, negative and any unlisted value all get PAGE_COCOS.
     */
    public static PAGETYPE checkTargetPageType(int action) {
        switch (action) {
            case 7:
            case 8:
            case 13:
            case 16:
            case 18:
            case 26:
            case 27:
            case 28:
            case 29:
            case 32:
            case 33:
            case 40:
            case 47:
            case 51:
            case 53:
            case 54:
            case 56:
            case 58:
            case 65:
            case 68:
            case 70:
            case 74:
            case 83:
            case 93:
            case 194:
            case 198:
                return PAGETYPE.PAGE_JAVA;
        }
        return PAGETYPE.PAGE_COCOS; //返回默认cocos Page
    }
}
