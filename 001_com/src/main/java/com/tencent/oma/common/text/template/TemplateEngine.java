package com.tencent.oma.common.text.template;

/**
 * The template engine
 */
public class TemplateEngine extends TemplateBase {

	/**
	 * Delimiters or other special characters within the template. These symbols
	 * are out of the valid variable character set defined in
	 * {@link #isNameChar(char)}.
	 */
	public static final String DELIMITERS = new String(new char[] { '$', '{', '}', '?' });

	private boolean escapeEnabled = false;

	/**
	 * Enable or disable escape sequence recognizing. When enabled, a backslash
	 * makes the next character plain text.
	 */
	public void setEscapeEnabled(boolean escapeEnabled) {
		this.escapeEnabled = escapeEnabled;
	}

	/**
	 * Render the specified string, replacing its variables with their values.
	 * 
	 * @param content
	 *            the plain text with variables presented as
	 *            <tt>${username?default_value}</tt>.
	 * @param resolver
	 *            the variable resolver.
	 * @param filter
	 *            optional character filter for variable, default value is the
	 *            current engine object itself.
	 */
	public String render(String content, VariableResolver resolver, VariableCharFilter filter, Object localData)
			throws TemplateException {
		StringBuilder sb = new StringBuilder();
		int index = 0;
		final int maxIndex = content.length();
		boolean escaped = false;
		boolean isVarName = false;
		StringBuilder nameBuffer = new StringBuilder();
		StringBuilder defaultBuffer = new StringBuilder();
		char[] chs = content.toCharArray();
		final ParseState NOT_IN_VAR = ParseState.NOT_IN_VAR;
		final ParseState IN_VAR = ParseState.IN_VAR;
		final ParseState IN_DEFAULT_VALUE = ParseState.IN_DEFAULT_VALUE;
		ParseState state = NOT_IN_VAR;
		boolean syntaxErrored = false;
		filter = (filter == null ? this : filter);

		while (index < maxIndex && !(syntaxErrored && isStrictSyntax())) {

			char ch = chs[index++];

			if (escaped) {
				sb.append(ch);
				escaped = false;
				continue;
			}

			if (state == NOT_IN_VAR) {

				if (ch == '$') {
					state = IN_VAR;
					continue;
				} else if (escapeEnabled && ch == '\\') {
					escaped = true;
					continue;
				} else {
					sb.append(ch);
					continue;
				}

			} else if (state == IN_DEFAULT_VALUE) {

				if (ch == '}') {// end of default value
					state = IN_VAR;
					--index;
					continue;
				} else {
					defaultBuffer.append(ch);
					continue;
				}

			} else {
				// The remaining state is IN_VAR

				// check if entering variable name
				if (nameBuffer.length() == 0 && ch == '{') {

					isVarName = true;
					continue;
				} else if (isVarName && ch == '?') {

					state = IN_DEFAULT_VALUE;
					continue;

				} else if (!filter.isNameChar(ch)) {
					// ch is not a valid character for variable name

					// variable name has ended:
					String varName = nameBuffer.toString();
					if (isVarName) {
						if (ch == '}') {

							String defaultValue = defaultBuffer.toString();
							String value = resolveVariable(varName, defaultValue, localData, resolver);
							sb.append(value);

						} else {
							// error token in variable name
							syntaxErrored = true;
							sb.append('$');
							sb.append('{');
							sb.append(nameBuffer.toString());

							// re-parsing the ch
							--index;
						}

						isVarName = false;
					} else if (nameBuffer.length() == 0) {
						syntaxErrored = true;
						sb.append('$');
						--index;
					} else {
						// no default value and plain variable name
						String value = resolveVariable(varName, "", localData, resolver);
						sb.append(value);

						// re-parsing the ch
						--index;
					}

					nameBuffer.setLength(0);
					defaultBuffer.setLength(0);
					state = NOT_IN_VAR;
					continue;

				} else {

					nameBuffer.append(ch);
					continue;

				}
			}
		}

		// Handling stuff on the last char in data or name:
		if (state == IN_VAR || state == IN_DEFAULT_VALUE) {
			if (isVarName) {

				// error token in variable name
				sb.append('$');
				sb.append('{');
				sb.append(nameBuffer.toString());
				if (state == IN_DEFAULT_VALUE) {
					sb.append('?').append(defaultBuffer.toString());
				}
				syntaxErrored = true;
			} else if (nameBuffer.length() == 0) {
				sb.append('$');
			} else {

				String defaultValue = defaultBuffer.toString();
				String value = resolveVariable(nameBuffer.toString(), defaultValue, localData, resolver);
				sb.append(value);
			}
		}

		if (syntaxErrored && isStrictSyntax()) {
			throw new TemplateSyntaxException("Syntax error in reference to variable \"" + nameBuffer.toString() + "\"");
		}

		return sb.toString();
	}

	private String resolveVariable(String varName, String defaultValue, Object localData,
			VariableResolver globalResolver) throws TemplateException {
		String value = globalResolver.resolve(varName, localData);

		if (value == null || value.length() == 0) {
			value = defaultValue;
			if (value.length() == 0 && isStrictVariables()) {
				throw new UndefinedVariableException("Variable \"" + varName + "\" is undefined.");
			}
		}
		return value;
	}

}
