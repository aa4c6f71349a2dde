/*
 * Serializable marker type with no constants or members declared here.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class PlayerCardViewType implements Serializable {
}
