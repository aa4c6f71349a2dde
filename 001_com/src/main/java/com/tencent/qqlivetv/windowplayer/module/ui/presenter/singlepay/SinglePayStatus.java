/*
 * Source-only marker annotation for payStatus values; it is kept only in source and has no
 * members.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SinglePayStatus {
}
