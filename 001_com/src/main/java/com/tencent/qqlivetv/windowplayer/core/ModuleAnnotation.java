/*
 * Reads the EnterTrack annotation from a module class and exposes its enter event, enter time,
 * quick-response flag and validator result. When the class has no annotation, each getter returns
 * a default: an empty string, null, false, or valid.
 */
package com.tencent.qqlivetv.windowplayer.core;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlivetv.windowplayer.base.AlwaysValidValidator;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.Validator;

import annotation.EnterTrack;

/**
 * 读取模块类上的EnterTrack注解信息
 */
public class ModuleAnnotation {

    private final Class moduleClass;

    public ModuleAnnotation(Class moduleClass) {
        this.moduleClass = moduleClass;
    }

    private EnterTrack cachedAnnotation;

    /**
     * Only a found annotation is cached; for a class without one the reflection check repeats on
     * every call.
     */
    private EnterTrack getAnnotation() {
        if (cachedAnnotation != null) {
            return cachedAnnotation;
        }
        if (moduleClass.isAnnotationPresent(EnterTrack.class)) {
            cachedAnnotation = (EnterTrack) moduleClass.getAnnotation(EnterTrack.class);
        }
        return cachedAnnotation;
    }

    public String getEnterEvent() {
        EnterTrack annotation = getAnnotation();
        if (annotation != null) {
            return annotation.enterEvent();
        }
        TVCommonLog.i("ModuleAnnotation", moduleClass.getSimpleName() + "getEnterEvent  is Null ");
        return "";
    }

    public EnterTime getEnterTime() {
        EnterTrack annotation = getAnnotation();
        if (annotation != null) {
            return annotation.enterTime();
        }
        return null;
    }

    /**
     * 是否通过校验
     */
    private Boolean cachedValidResult = null;

    /**
     * Computed once and then cached. AlwaysValidValidator marks "no check" and skips reflection; a
     * validator that cannot be created also counts as valid.
     */
    public boolean isValid() {
        if (cachedValidResult != null) {
            return cachedValidResult;
        }
        EnterTrack annotation = getAnnotation();
        if (annotation != null) {
            Class validatorClass = annotation.validator();
            if (validatorClass != AlwaysValidValidator.class) {
                Validator validator = (Validator) ReflectUtil.getInstance(validatorClass);
                if (validator != null) {
                    cachedValidResult = validator.validator();
                    return cachedValidResult;
                }
            }
        }
        cachedValidResult = true;
        return cachedValidResult;
    }

    public boolean isQuickResponse() {
        EnterTrack annotation = getAnnotation();
        if (annotation != null) {
            return annotation.quickResponse();
        }
        return false;
    }

}
