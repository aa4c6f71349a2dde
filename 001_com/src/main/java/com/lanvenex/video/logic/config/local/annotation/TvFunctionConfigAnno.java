/*
 * Field annotation kept at runtime that gives a function config's default value, an optional class
 * that creates it and an optional checker. Both classes default to their base types.
 */
package com.lanvenex.video.logic.config.local.annotation;

import com.lanvenex.video.logic.config.local.checkers.BaseChecker;
import com.lanvenex.video.logic.config.local.creators.BaseDefaultValueCreator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能配置的自定义注解
 * value，配置的默认值
 */
@Target({ElementType.FIELD})
// 在运行时可以获取
@Retention(RetentionPolicy.RUNTIME)
public @interface TvFunctionConfigAnno {

    // The value, the creator and the checker are all optional, so a bare use of the annotation is
    // allowed.
    String value() default "";

    // 生成value的creatorClazz
    Class<? extends BaseDefaultValueCreator> valueCreatorClazz() default BaseDefaultValueCreator.class;

    // 配置key对应的检查器
    Class<? extends BaseChecker> valueChecker() default BaseChecker.class;

}
