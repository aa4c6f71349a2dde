/*
 * Defines the two int list layout codes, 0 for horizontal and 1 for vertical; instances carry no
 * state.
 */
package com.tencent.qqlive.core.model.jce.ShortVideoList;

import java.io.Serializable;

// 列表类型
public final class ListType
        implements Serializable
{

    // 水平类型
    public static final int _LT_HORIZONTAL = 0;
    // 垂直类型
    public static final int _LT_VERTICAL = 1;
    private static final long serialVersionUID = 0L;

    public ListType()
    {
    }
}
