/*
 * Source-retained marker annotation with no members, tagging int ad-type parameters.
 */
package com.tencent.tads.reward.service.anotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdType {
}
