/*
 * Serializable marker type with no members besides its serial version number.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

/// <summary>
/// 代表播放态的大宽高比图文视图
/// </summary>
public final class PayPosterPlayerViewType implements java.io.Serializable
{
	private static final long serialVersionUID = 0;
}
