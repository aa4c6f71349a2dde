/*
 * Empty data class; @Keep stops code shrinking from removing the type.
 */
package com.tencent.qqlivetv.arch.headercomponent.dto;

import androidx.annotation.Keep;

@Keep
public class HeaderComponentConfig {
}
