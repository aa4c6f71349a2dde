package com.tencent.ams.google.flexbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The value for justify-content property, which represents how a flex container distributes free space between and
 * around the items if the flex items on a flex line do not use all the space of the main axis.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface JustifyContent {
}
