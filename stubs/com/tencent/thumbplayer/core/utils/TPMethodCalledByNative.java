// Stand-in for the thumbplayer SDK's TPMethodCalledByNative: marks methods the native player core calls.
package com.tencent.thumbplayer.core.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks methods and constructors the native player core calls, so they are kept. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
public @interface TPMethodCalledByNative {
}
