/*
 * Shared reflection helpers for config sets. One tests that a field is declared as String and
 * carries a given annotation. The other reads that field's String value, returning an empty string
 * on a null or non-String value or on any logged reflection error.
 */
package com.lanvenex.video.logic.config.local.config;

import com.lanvenex.utils.log.TVCommonLog;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public abstract class AbstractLocalConfigsSet implements ILocalConfigsSet {

    protected boolean checkFieldWithAnno(Field field,
            Class<? extends Annotation> annotationClass) {
        return String.class.equals(field.getType()) && field.isAnnotationPresent(
                annotationClass);
    }

    protected String getFieldStringValue(Field field) {
        String result = "";
        try {
            Object value = field.get(this);
            if (value instanceof String) {
                result = (String) value;
            }
        } catch (Exception e) {
            TVCommonLog.e("LocalConfigsWrapper", "read field error. " + e);
        }
        return result;
    }
}
