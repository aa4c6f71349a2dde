/*
 * Serializable type with no fields or behaviour of its own.
 */
package com.lanvenex.video.data.jce.videoListProto;

import java.io.Serializable;

public final class RetCode implements Serializable {

    private static final long serialVersionUID = 0L;

}
