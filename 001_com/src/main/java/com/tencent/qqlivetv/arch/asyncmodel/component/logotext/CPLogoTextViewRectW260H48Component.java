/*
 * A rounded tile with design size 260 by 48, used in nav_left mode.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

public class CPLogoTextViewRectW260H48Component extends CPLogoTextViewRectH48Component {
    public CPLogoTextViewRectW260H48Component() {
        super(260, 48);
    }
}
