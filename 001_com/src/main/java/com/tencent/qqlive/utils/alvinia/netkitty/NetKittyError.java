/*
 * Checked error for detection failures. The fatal flag makes the network dispatcher cancel the
 * request instead of delivering the error.
 */
package com.tencent.qqlive.utils.alvinia.netkitty;

/**
 * 定义比较标准的错误类型，可以根据这个类区分和网络相关的逻辑错误
 */
public class NetKittyError extends Exception {
    private boolean fatal = false;

    /**  区分是否需要取消本次检测 ，如发生InterruptedException异常时终止本次检测*/

    public NetKittyError(String errorMsg, boolean isFatal) {
        super(errorMsg);
        fatal = isFatal;
    }

    public NetKittyError(Throwable cause) {
        super(cause);
    }

    public boolean isFatal() {
        return fatal;
    }
}
