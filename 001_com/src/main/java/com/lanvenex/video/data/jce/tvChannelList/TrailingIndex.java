/*
 * Pairs a sort Filter with a screening Filter and maps them to JCE tags 0 and 1. Both tags are
 * optional on read and are skipped on write when null. The static cache_sorts and cache_modes are
 * the templates the stream reads against.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 排序和筛选
 */

public final class TrailingIndex extends JceStruct
{
    private static final long serialVersionUID = 0L;
    /**
     * 排序
     */
    public Filter sorts = null;
    /**
     * 筛选
     */
    public Filter modes = null;

    public TrailingIndex()
    {

    }

    public TrailingIndex(Filter sorts, Filter modes)
    {
        this.sorts = sorts;
        this.modes = modes;
    }

    public void readFrom(JceInputStream _is)
    {
        // Tags start at 0 here, unlike PayButton, PromptText and RowInfo, which start at 1.
        this.sorts = (Filter) _is.read(cache_sorts, 0, false);

        this.modes = (Filter) _is.read(cache_modes, 1, false);
    }

    public void writeTo(JceOutputStream _os)
    {
        if (this.sorts != null)
        {
            _os.write(this.sorts, 0);
        }
        if (this.modes != null)
        {
            _os.write(this.modes, 1);
        }
    }

    static Filter cache_sorts = new Filter();
    static Filter cache_modes = new Filter();
}
