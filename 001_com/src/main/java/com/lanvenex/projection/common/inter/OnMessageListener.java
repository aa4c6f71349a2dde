/*
 * Handles an incoming value and command id, optionally with phone info, returning O.
 */
package com.lanvenex.projection.common.inter;

import com.lanvenex.icbase.data.PhoneInfo;

public interface OnMessageListener<I, O> {

    O onMessage(I value, int cmdId);

    O onMessage(I value, PhoneInfo phoneInfo, int cmdId);
}
