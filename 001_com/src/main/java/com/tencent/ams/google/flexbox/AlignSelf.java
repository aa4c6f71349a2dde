package com.tencent.ams.google.flexbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The value for align-self property, which determines the alignment for the flex item, by overriding the default
 * alignment (or align-items property value) for the current flex container.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AlignSelf {
}
