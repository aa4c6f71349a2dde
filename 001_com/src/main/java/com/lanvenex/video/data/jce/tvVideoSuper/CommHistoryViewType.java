package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

/**
 * Has no fields, so it serializes to nothing beyond its class identity.
 */
public final class CommHistoryViewType implements Serializable {
    private static final long serialVersionUID = 0;
}
