/*
 * IOException subclass whose only constructor wraps a cause; the message comes from that cause.
 */
package com.lanvenex.tencent.volley;

import java.io.IOException;

/**
 * URL 地址解析错误
 */
public class InvalidUrlException extends IOException {

    public InvalidUrlException(Throwable throwable) {
        super(throwable);
    }
}
