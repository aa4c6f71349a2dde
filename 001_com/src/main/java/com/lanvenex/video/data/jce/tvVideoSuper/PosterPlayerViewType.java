/*
 * Empty serializable type with no fields, only a no-argument constructor.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class PosterPlayerViewType
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  
  public PosterPlayerViewType() {}
}
