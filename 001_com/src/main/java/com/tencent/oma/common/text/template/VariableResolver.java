package com.tencent.oma.common.text.template;

/**
 * Gives the value of a template variable; null or empty when it has none.
 */
public interface VariableResolver {

	String resolve(String varName, Object localData);
}
