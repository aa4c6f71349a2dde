/*
 * Empty serializable type that holds only its serialVersionUID.
 */
package com.lanvenex.video.data.jce.tvVideoGuide;

import java.io.Serializable;

public final class FrequencyResetType implements Serializable {
    private static final long serialVersionUID = 0;
}
