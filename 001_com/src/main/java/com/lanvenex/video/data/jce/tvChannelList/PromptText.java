/*
 * Carries a prompt type and its text and moves them through the JCE tagged format, with tag 1 for
 * the int and tag 2 for the string in both readFrom and writeTo. Both tags are optional on read.
 * writeTo always writes the type but leaves out the text when it is null.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 提示性文字
 */

public final class PromptText extends JceStruct implements Cloneable
{
    /**
     * 提示性文字类型
     */
    public int iPromptType = 0;
    /**
     * 提示性文字
     */
    public String sText = "";

    public PromptText()
    {
    }

    public PromptText(int iPromptType, String sText)
    {
        this.iPromptType = iPromptType;
        this.sText = sText;
    }

    @Override
    public boolean equals(Object o)
    {
        // Null yields false. Otherwise the type and the text are compared with JceUtil.equals.
        if (o == null)
        {
            return false;
        }

        PromptText tmp = (PromptText) o;
        return JceUtil.equals(this.iPromptType, tmp.iPromptType) && JceUtil.equals(this.sText, tmp.sText);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // The current iPromptType is passed as the default, so a missing tag 1 keeps 0 on a fresh
        // object.
        this.iPromptType = _is.read(this.iPromptType, 1, false);

        this.sText = _is.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        // Tag 1 is written even when the type is 0, so it is always present in the output.
        _os.write(this.iPromptType, 1);
        if (this.sText != null)
        {
            _os.write(this.sText, 2);
        }
    }

    public int getIPromptType()
    {
        return this.iPromptType;
    }

    public String getSText()
    {
        return this.sText;
    }

    public void setIPromptType(int iPromptType)
    {
        this.iPromptType = iPromptType;
    }

    public void setSText(String sText)
    {
        this.sText = sText;
    }

    public String className()
    {
        return "BaseCommObj.PromptText";
    }

    public String fullClassName()
    {
        return "com.lanvenex.video.data.jce.TvChannelList.PromptText";
    }
}
