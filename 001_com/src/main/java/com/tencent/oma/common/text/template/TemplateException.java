package com.tencent.oma.common.text.template;

/**
 * A template could not be rendered.
 */
public class TemplateException extends Exception {

	public TemplateException(String message) {
		super(message);
	}
}
