/*
 * Empty serializable class with only its serialVersionUID.
 */
package com.lanvenex.video.data.jce.multi_nav_home_page;

import java.io.Serializable;

public final class RenderBehavior implements Serializable {
    private static final long serialVersionUID = 0;
}
