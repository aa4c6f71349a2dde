/*
 * One clarity option, held as a display name and a code value.
 */
package com.lanvenex.projection.lan.model;

import androidx.annotation.Keep;

/**
 * 清晰度
 */
@Keep
public class ProjectionPlayDef {

    public String name = "";

    public String value = "";
}
