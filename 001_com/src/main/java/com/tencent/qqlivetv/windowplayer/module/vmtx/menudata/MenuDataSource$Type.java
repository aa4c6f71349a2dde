/*
 * Empty annotation kept only in source, with no members.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menudata;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MenuDataSource$Type {
}
