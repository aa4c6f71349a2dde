/*
 * Serializable class with no members besides its serial version id.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import java.io.Serializable;

public final class DataType implements Serializable {

    private static final long serialVersionUID = 0L;
}
