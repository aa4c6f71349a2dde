package com.tencent.oma.common.text.template;

/**
 * A template uses a variable that has no value and no default.
 */
public class UndefinedVariableException extends TemplateException {

	public UndefinedVariableException(String message) {
		super(message);
	}
}
