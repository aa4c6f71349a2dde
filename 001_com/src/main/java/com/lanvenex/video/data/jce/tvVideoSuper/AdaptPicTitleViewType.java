package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

/**
 * Declares no members; AdaptPicTitleViewInfo.subType is a plain int.
 */
public final class AdaptPicTitleViewType implements Serializable {

    private static final long serialVersionUID = 0L;
}
