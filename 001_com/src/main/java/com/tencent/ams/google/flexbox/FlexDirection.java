package com.tencent.ams.google.flexbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The value for flex-direction property.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FlexDirection {
}
