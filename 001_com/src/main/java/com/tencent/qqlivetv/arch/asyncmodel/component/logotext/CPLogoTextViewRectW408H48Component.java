/*
 * A rounded tile with design size 408 by 48, used in nav_left mode.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

public class CPLogoTextViewRectW408H48Component extends CPLogoTextViewRectH48Component {
    public CPLogoTextViewRectW408H48Component() {
        super(408, 48);
    }
}
