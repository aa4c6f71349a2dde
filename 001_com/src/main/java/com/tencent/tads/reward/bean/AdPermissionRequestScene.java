/*
 * Empty marker annotation for request scene codes; declares no values.
 */
package com.tencent.tads.reward.bean;

public @interface AdPermissionRequestScene {
}
