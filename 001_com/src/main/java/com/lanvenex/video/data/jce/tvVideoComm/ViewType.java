/*
 * Empty serializable type that holds only its serialVersionUID.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import java.io.Serializable;

public final class ViewType implements Serializable {
    private static final long serialVersionUID = 0;
}
