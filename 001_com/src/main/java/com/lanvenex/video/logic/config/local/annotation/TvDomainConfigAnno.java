/*
 * Field annotation kept at runtime for reflection that names the class producing a domain value
 * and an optional checker. The checker defaults to BaseChecker, the class LocalConfigManager's
 * check step skips.
 */
package com.lanvenex.video.logic.config.local.annotation;

import com.lanvenex.video.logic.config.local.checkers.BaseChecker;
import com.lanvenex.video.logic.config.local.creators.BaseDomainCreator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 获取域名配置名称
 * 具体可以看 {@link TvFunctionConfigAnno}
 */
@Target({ElementType.FIELD})
// 在运行时可以获取
@Retention(RetentionPolicy.RUNTIME)
public @interface TvDomainConfigAnno {

    // Has no default, so every use must give a host type.
    int hostType();

    // 生成Field的class
    Class<? extends BaseDomainCreator> valueCreatorClazz();

    // 配置key对应的检查器
    Class<? extends BaseChecker> valueChecker() default BaseChecker.class;

}
