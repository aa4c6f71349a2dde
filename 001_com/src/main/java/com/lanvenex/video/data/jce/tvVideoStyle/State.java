/*
 * Empty serializable type with only a serialVersionUID and no other members.
 */
package com.lanvenex.video.data.jce.tvVideoStyle;

import java.io.Serializable;

public final class State implements Serializable {
    private static final long serialVersionUID = 0L;
}
