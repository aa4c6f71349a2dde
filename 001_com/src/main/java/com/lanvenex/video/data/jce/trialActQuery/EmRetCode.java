/*
 * Empty Serializable class holding only a fixed serialVersionUID of zero.
 */
package com.lanvenex.video.data.jce.trialActQuery;

import java.io.Serializable;

public final class EmRetCode implements Serializable {
    private static final long serialVersionUID = 0L;
}
