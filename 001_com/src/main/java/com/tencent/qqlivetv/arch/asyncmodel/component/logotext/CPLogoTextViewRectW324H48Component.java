/*
 * A rounded tile that passes design width 324 and height 56, used in nav_left mode.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

public class CPLogoTextViewRectW324H48Component extends CPLogoTextViewRectH48Component {
    public CPLogoTextViewRectW324H48Component() {
        super(324, 56);
    }
}
