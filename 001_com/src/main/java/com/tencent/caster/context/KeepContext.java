/*
 * Marker for methods only; with no @Retention it is kept in class files.
 */
package com.tencent.caster.context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
public @interface KeepContext {
}
