// Stand-in for the Hippy engine's HippyControllerProps: marks a view prop setter and its default.
package com.tencent.mtt.hippy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HippyControllerProps {
    String NUMBER = "number";
    String STRING = "string";
    String MAP = "map";
    String ARRAY = "array";
    String DEFAULT = "default";

    String name();

    String defaultType() default DEFAULT;

    double defaultNumber() default 0;

    String defaultString() default "";

    boolean defaultBoolean() default false;
}
