/*
 * Empty marker annotation with no members and no declared value constants.
 */
package com.tencent.tads.reward.bean;

public @interface AdRewardUpdateType {
}
