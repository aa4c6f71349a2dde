/*
 * Source-retained marker for int parameters holding a View visibility value.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE) public @interface Visibility {}
