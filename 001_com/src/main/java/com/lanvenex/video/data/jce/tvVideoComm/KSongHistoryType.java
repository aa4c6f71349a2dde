/*
 * Empty serializable marker type with no fields or behaviour of its own.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import java.io.Serializable;

public final class KSongHistoryType implements Serializable
{
    public KSongHistoryType()
    {
    }

    final private static long serialVersionUID = 0L;
}
