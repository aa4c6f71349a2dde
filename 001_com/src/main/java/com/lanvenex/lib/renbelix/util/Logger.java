/*
 * Logging contract with separate tagged info and error messages.
 */
package com.lanvenex.lib.renbelix.util;

public interface Logger {

    void info(String tag,String content);

    void error(String tag,String content);
}
