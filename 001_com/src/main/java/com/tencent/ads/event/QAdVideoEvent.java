/*
 * Declares an empty annotation that is kept only in source and dropped at compile time.
 */
package com.tencent.ads.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface QAdVideoEvent {
}
