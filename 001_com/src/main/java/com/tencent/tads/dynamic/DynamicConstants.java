/*
 * Defines JsFunction, a marker annotation kept in class files but not at runtime.
 */
package com.tencent.tads.dynamic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DynamicConstants {

    @Retention(RetentionPolicy.CLASS)
    public @interface JsFunction {

    }
}
