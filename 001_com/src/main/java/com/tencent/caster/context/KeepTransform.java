/*
 * Marks ContextOptimizer's wrappers and guarded helpers; kept in class files by default.
 */
package com.tencent.caster.context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
public @interface KeepTransform {
}
