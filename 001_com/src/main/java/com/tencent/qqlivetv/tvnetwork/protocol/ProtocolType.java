package com.tencent.qqlivetv.tvnetwork.protocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Member-less annotation kept only in source; the compiler discards it.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ProtocolType {
}
