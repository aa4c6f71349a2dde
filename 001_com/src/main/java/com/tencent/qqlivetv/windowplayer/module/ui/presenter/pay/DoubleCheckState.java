/*
 * Source-retention annotation with no members, discarded after compilation.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DoubleCheckState {
}
