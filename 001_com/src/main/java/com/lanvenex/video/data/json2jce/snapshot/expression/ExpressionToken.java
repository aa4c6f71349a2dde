/*
 * Classifies one expression string: a constant first checks that the input starts with its
 * keyword, and the three function forms then require the whole string to match their regex.
 */
package com.lanvenex.video.data.json2jce.snapshot.expression;

import android.text.TextUtils;

import java.util.regex.Pattern;

public enum ExpressionToken {

    // 操作符只比较关键字，不做正则匹配
    OPERATOR_LEFT_PAREN("("),
    OPERATOR_RIGHT_PAREN(")"),
    OPERATOR_AND("&&"),
    OPERATOR_OR("||"),
    OPERATOR_NOT("!"),

    // 表达式内不能有空格，举例：match(input_keyword,input_exactmatch)
    EXPRESSION_MATCH("match\\(\\w+\\,\\w+\\)", "match"),

    // 表达式内不能有空格，举例：in_set(+key1,req_val)
    EXPRESSION_INSET("in_set\\(\\+[\\w+]+\\,\\w+\\)", "in_set"),

    // 表达式内不能有空格，举例：version_match(*,0.10.13,key1)、version_match(1.0.0,1.0.0,key1)
    EXPRESSION_VERSION_MATCH("version_match\\([\\*\\w][\\w.]*\\,[\\*\\w][\\w.]*\\,\\w+\\)", "version_match");

    private final Pattern pattern;

    private final String keyword;

    ExpressionToken(String value) {
        // 操作符不需要正则表达式
        this.pattern = null;
        this.keyword = value;
    }

    ExpressionToken(String value, String keyword) {
        this.pattern = Pattern.compile(value);
        this.keyword = keyword;
    }

    private boolean hasKeywordPrefix(CharSequence expression) {
        // The guard returns false for input shorter than the keyword, so subSequence never gets an
        // end past the input.
        if (expression.length() < keyword.length()) {
            return false;
        }
        CharSequence subSequence = expression.subSequence(0, keyword.length());
        return TextUtils.equals(keyword, subSequence);
    }

    /**
     * Operators have no pattern, so any input starting with the keyword matches; "&&" and "&&x"
     * both match OPERATOR_AND. A function form must match in full, so "match(a, b)" fails on its
     * space.
     */
    public boolean matches(CharSequence expression) {
        if (!hasKeywordPrefix(expression)) {
            return false;
        }
        if (null != pattern) {
            return pattern.matcher(expression).matches();
        }
        return true;
    }
}
