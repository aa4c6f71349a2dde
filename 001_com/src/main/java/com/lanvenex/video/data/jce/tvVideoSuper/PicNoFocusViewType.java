/*
 * Serializable marker type with no members besides its serial version number.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

/// <summary>
/// 代表不可聚焦海报的视图
/// </summary>
public final class PicNoFocusViewType implements java.io.Serializable
{
	private static final long serialVersionUID = 0;
}
