/*
 * Single-method interface returning a boolean verdict for a pair of strings.
 */
package com.tencent.qqlivetv.tvnetwork.protocol;

public interface IProtocolInterceptor {
    boolean intercept(String str, String str2);
}
