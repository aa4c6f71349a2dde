package com.tencent.qqlivetv.utils;

/**
 * The name under which callers reach DefinitionUtils.
 */
public class PlayDefinitionUtils extends DefinitionUtils {
}
