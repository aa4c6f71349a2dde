/*
 * Serializable class with no members besides a zero serialVersionUID.
 */
package com.lanvenex.video.data.jce.trialActQuery;

import java.io.Serializable;

public final class IncentiveAdType implements Serializable {
    private static final long serialVersionUID = 0L;
}
