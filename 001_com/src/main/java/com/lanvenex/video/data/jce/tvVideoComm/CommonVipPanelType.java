/*
 * Empty serializable type with no fields or behaviour of its own.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import java.io.Serializable;

public final class CommonVipPanelType implements Serializable
{
    public CommonVipPanelType()
    {
    }

    final private static long serialVersionUID = 0L;
}
