package com.tencent.oma.common.text.template;

/**
 * Tells which characters may appear in a variable name.
 */
public interface VariableCharFilter {

	boolean isNameChar(char ch);
}
