/*
 * Empty serializable class that declares no members and carries no data.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class VideoDataListType implements Serializable {
}
