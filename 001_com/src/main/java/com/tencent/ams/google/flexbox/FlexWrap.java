package com.tencent.ams.google.flexbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The value for flex-wrap property, which controls whether the flex container is single-line or multi-line, and the
 * direction of the cross-axis, which determines the direction new lines are stacked in.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FlexWrap {
}
