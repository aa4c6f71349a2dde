/*
 * Serializable class with no members besides its serial version id.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class SingleLinePlayerViewType implements Serializable {

    private static final long serialVersionUID = 0;
}
