package com.tencent.ams.google.flexbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The value for align-items property, which determines the default alignment for flex items by how they are laid out
 * along the cross axis on the current line.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AlignItems {
}
