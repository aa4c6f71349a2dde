/*
 * Empty serializable type with no fields; it only fixes serialVersionUID at 0.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import java.io.Serializable;

public final class KSongOrderedListPannelType implements Serializable
{
    public KSongOrderedListPannelType()
    {
    }

    final private static long serialVersionUID = 0L;
}
