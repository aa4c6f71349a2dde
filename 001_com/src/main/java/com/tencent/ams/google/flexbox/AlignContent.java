package com.tencent.ams.google.flexbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The value for align-content property, which determines how a flex container lays out flex lines when the flex lines
 * do not use all the space in the flex container, along its cross axis.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AlignContent {
}
