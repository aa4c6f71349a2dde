package com.tencent.qqlivetv.utils;

/**
 * A name under which callers reach TvVideoUtils (and CommonUtils2).
 */
public class StringUtils extends TvVideoUtils {
}
