/*
 * Serializable type holding nothing but its serialization version.
 */
package com.lanvenex.video.data.jce.hp_waterfall;

import java.io.Serializable;

public final class ChannelType implements Serializable {

    private static final long serialVersionUID = 0;
}
