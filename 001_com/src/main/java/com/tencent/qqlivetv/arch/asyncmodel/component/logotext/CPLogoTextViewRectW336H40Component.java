/*
 * A square-cornered tile 40 high, with design width 336 for nav_left mode.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

public class CPLogoTextViewRectW336H40Component extends CPLogoTextViewRectH40Component {
    public CPLogoTextViewRectW336H40Component() {
        super(336);
    }
}
