/*
 * Serializable type with no constants or members besides its serialVersionUID.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import java.io.Serializable;

public final class HeaderInfoViewType implements Serializable {
    private static final long serialVersionUID = 0;
}
