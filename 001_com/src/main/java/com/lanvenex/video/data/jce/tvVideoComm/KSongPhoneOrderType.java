/*
 * Empty serializable type with no fields; unlike its siblings it declares no serialVersionUID.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import java.io.Serializable;

public final class KSongPhoneOrderType implements Serializable
{
    public KSongPhoneOrderType()
    {
    }
}
