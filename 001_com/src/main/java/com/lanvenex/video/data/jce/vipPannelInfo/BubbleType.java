/*
 * Serializable class whose only member is a fixed serialization version.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import java.io.Serializable;

public final class BubbleType implements Serializable
{

    private static final long serialVersionUID = 0L;
}
