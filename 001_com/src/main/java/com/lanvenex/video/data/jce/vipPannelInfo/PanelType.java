/*
 * Empty serializable type with no fields, values or methods.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import java.io.Serializable;

public final class PanelType implements Serializable {
    private static final long serialVersionUID = 0;
}
