/*
 * Serializable type with no fields or methods of its own.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import java.io.Serializable;

public final class GroupCellype
  implements Serializable
{
}
