/*
 * Serializable type declaring only a serialVersionUID, with no constants or values.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class FocusFlag
  implements Serializable
{
  private static final long serialVersionUID = 0L;
}
