package com.tencent.oma.common.text.template;

/**
 * Abstract base of all template engines.
 *
 * @see TemplateEngine
 */
public abstract class TemplateBase implements VariableCharFilter {

	private boolean strictVariables = false;

	private boolean strictSyntax = false;

	protected TemplateBase() {
	}

	/**
	 * Check if the <code>ch</code> is a valid character of a variable name. It
	 * is used by {@link TemplateEngine} to distinguish a variable from plain
	 * text. You may override this method to provide a custom definition of
	 * character for variable.
	 */
	@Override
	public boolean isNameChar(char ch) {
		return Character.isLetterOrDigit(ch) || ch == '_' || ch == '.';
	}

	public boolean isStrictVariables() {
		return strictVariables;
	}

	public boolean isStrictSyntax() {
		return strictSyntax;
	}
}
