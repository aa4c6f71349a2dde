package com.tencent.oma.common.text.template;

/**
 * Where the template parser is: in plain text, in a variable name or in its default value.
 */
enum ParseState {
	NOT_IN_VAR, IN_VAR, IN_DEFAULT_VALUE
}
