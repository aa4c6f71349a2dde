/*
 * Empty serializable type with no constants, fields or methods.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class FeedsEntryViewType
  implements Serializable
{
}
