package com.tencent.oma.common.text.template;

/**
 * A variable reference in a template is malformed.
 */
public class TemplateSyntaxException extends TemplateException {

	public TemplateSyntaxException(String message) {
		super(message);
	}
}
