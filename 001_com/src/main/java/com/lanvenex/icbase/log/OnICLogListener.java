/*
 * Receives ICLog output in place of LogUtil once registered; ICLog ignores the int each method
 * returns.
 */
package com.lanvenex.icbase.log;

public interface OnICLogListener {
    
    int v(String className, String msg);
    int d(String className, String msg);
    int i(String className, String msg);
    int w(String className, String msg);
    int e(String className, String msg);
}
