/*
 * Describes one row of boxes: a row id, the list of BoxInfo entries, the index of the box selected
 * by default and a style id. readFrom and writeTo map these to JCE tags 1 to 4 in the same order.
 * Every tag is optional on read, and null references are left out on write. The default index is a
 * short that nothing here checks against the list, so code that indexes vecBoxs with it must
 * confirm that 0 <= index < vecBoxs.size() itself.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.lanvenex.video.data.jce.baseCommObj.BoxInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 每行元信息
 */

public final class RowInfo extends JceStruct implements Cloneable
{
    /**
     * 行ID
     */
    public String strRowId = "";
    /**
     * 行内box列表
     */
    public ArrayList<BoxInfo> vecBoxs = null;
    /**
     * 默认选中的box的索引
     */
    public short wDefaultBoxIndex = 0;
    /**
     * 行的样式标识
     */
    public String strCssId = "";

    public RowInfo()
    {
    }

    public RowInfo(String strRowId, ArrayList<BoxInfo> vecBoxs, short wDefaultBoxIndex, String strCssId)
    {
        this.strRowId = strRowId;
        this.vecBoxs = vecBoxs;
        this.wDefaultBoxIndex = wDefaultBoxIndex;
        this.strCssId = strCssId;
    }

    /**
     * The lists are compared with JceUtil.equals, which delegates to the list's equals, so two
     * rows holding the same boxes in a different order are not equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }

        RowInfo tmp = (RowInfo) o;
        return JceUtil.equals(this.strRowId, tmp.strRowId) && JceUtil.equals(this.vecBoxs, tmp.vecBoxs)
                && JceUtil.equals(this.wDefaultBoxIndex, tmp.wDefaultBoxIndex)
                && JceUtil.equals(this.strCssId, tmp.strCssId);
    }

    /**
     * Template list holding one BoxInfo, so the stream can tell the element type when it decodes
     * tag 2.
     */
    static ArrayList<BoxInfo> cache_vecBoxs = new ArrayList<BoxInfo>();

    /**
     * Runs once when the class loads, so the template is ready before any readFrom call.
     */
    static
    {
        cache_vecBoxs.add(new BoxInfo());
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.strRowId = _is.readString(1, false);

        // The cast is unchecked; the element type comes from decoding against cache_vecBoxs.
        this.vecBoxs = (ArrayList<BoxInfo>) _is.read(cache_vecBoxs, 2, false);

        // The current wDefaultBoxIndex is passed as the default, so a missing tag 3 leaves 0,
        // which selects the first box.
        this.wDefaultBoxIndex = _is.read(this.wDefaultBoxIndex, 3, false);

        this.strCssId = _is.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        if (this.strRowId != null)
        {
            _os.write(this.strRowId, 1);
        }
        if (this.vecBoxs != null)
        {
            _os.write(this.vecBoxs, 2);
        }
        // Written unconditionally, so tag 3 is present even when the index is 0.
        _os.write(this.wDefaultBoxIndex, 3);
        if (this.strCssId != null)
        {
            _os.write(this.strCssId, 4);
        }
    }

    public String getStrRowId()
    {
        return this.strRowId;
    }

    public ArrayList<BoxInfo> getVecBoxs()
    {
        return this.vecBoxs;
    }

    public short getWDefaultBoxIndex()
    {
        return this.wDefaultBoxIndex;
    }

    public String getStrCssId()
    {
        return this.strCssId;
    }

    public void setStrRowId(String strRowId)
    {
        this.strRowId = strRowId;
    }

    public void setVecBoxs(ArrayList<BoxInfo> vecBoxs)
    {
        this.vecBoxs = vecBoxs;
    }

    public void setWDefaultBoxIndex(short wDefaultBoxIndex)
    {
        this.wDefaultBoxIndex = wDefaultBoxIndex;
    }

    public void setStrCssId(String strCssId)
    {
        this.strCssId = strCssId;
    }

    /**
     * Both name methods return the same string in this struct.
     */
    public String className()
    {
        return "TvChannelList.RowInfo";
    }

    public String fullClassName()
    {
        return "TvChannelList.RowInfo";
    }
}
