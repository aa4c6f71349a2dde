/*
 * A square-cornered tile 40 high, with design width 828 for nav_left mode.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

public class CPLogoTextViewRectW828H40Component extends CPLogoTextViewRectH40Component {
    public CPLogoTextViewRectW828H40Component() {
        super(828);
    }
}
