package com.lanvenex.video.logic.config.local.annotation;

import com.lanvenex.video.logic.config.local.checkers.BaseChecker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 优先获取的配置项
 */
@Target({ElementType.FIELD})
// 在运行时可以获取
@Retention(RetentionPolicy.RUNTIME)
public @interface TvNecessaryConfigAnno {

    // 配置key对应的检查器
    Class<? extends BaseChecker> valueChecker() default BaseChecker.class;

}
