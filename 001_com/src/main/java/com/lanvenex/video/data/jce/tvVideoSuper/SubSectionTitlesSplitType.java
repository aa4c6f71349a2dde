/*
 * Declares an empty serializable type that holds only a version id.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

/**
 * 单片详情页，分段标题分割类型
 */
public final class SubSectionTitlesSplitType implements Serializable {

    private static final long serialVersionUID = 0;
}
