/*
 * Declares an empty serializable type with fixed serialization version zero.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import java.io.Serializable;

public final class TitleShowMode implements Serializable {
    private static final long serialVersionUID = 0L;
}
