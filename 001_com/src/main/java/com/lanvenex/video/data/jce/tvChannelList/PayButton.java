/*
 * Holds what is shown on a pay button (status, icon and focused-icon URLs, title, target URL and
 * an Action) and converts it to and from the JCE tagged binary format. readFrom fills the fields
 * from tags 1 to 6, and writeTo emits the same tags in the same order, so the tag numbers in the
 * two methods must stay paired for a written object to read back with the same values. Every tag
 * is optional on read. writeTo leaves out any null reference, so a field set to null is simply
 * absent from the output.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 付费按钮信息
 */

public final class PayButton extends JceStruct implements Cloneable
{
    /**
     * 付费按钮的状态
     */
    public int iStatusType = 0;
    /**
     * 付费按钮的Icon URL
     */
    public String sIconUrl = "";
    /**
     * 付费按钮的Icon Focus URL
     */
    public String sIconFocusUrl = "";
    /**
     * 付费按钮的文字标题
     */
    public String sTitle = "";
    /**
     * 付费按钮的跳转URL
     */
    public String sUrl = "";
    /**
     * 付费按钮的跳转
     */
    public Action action = null;

    public PayButton()
    {
    }

    public PayButton(int iStatusType, String sIconUrl, String sIconFocusUrl, String sTitle, String sUrl, Action action)
    {
        this.iStatusType = iStatusType;
        this.sIconUrl = sIconUrl;
        this.sIconFocusUrl = sIconFocusUrl;
        this.sTitle = sTitle;
        this.sUrl = sUrl;
        this.action = action;
    }

    /**
     * Compares all six fields pairwise through JceUtil.equals, including the nested Action.
     */
    @Override
    public boolean equals(Object o)
    {
        // A null argument gives false before the cast is attempted.
        if (o == null)
        {
            return false;
        }

        PayButton tmp = (PayButton) o;
        return JceUtil.equals(this.iStatusType, tmp.iStatusType) && JceUtil.equals(this.sIconUrl, tmp.sIconUrl)
                && JceUtil.equals(this.sIconFocusUrl, tmp.sIconFocusUrl) && JceUtil.equals(this.sTitle, tmp.sTitle)
                && JceUtil.equals(this.sUrl, tmp.sUrl) && JceUtil.equals(this.action, tmp.action);
    }

    /**
     * Static template passed to the stream when reading tag 6, so the decoder knows to build an
     * Action; one instance is shared by every PayButton.
     */
    static Action cache_action = new Action();

    @Override
    public void readFrom(JceInputStream _is)
    {
        // The current iStatusType is passed as the default, so a stream without tag 1 leaves a
        // fresh object at 0.
        this.iStatusType = _is.read(this.iStatusType, 1, false);

        // Tags 2 to 6 are read with the required flag false, so a stream that lacks them still
        // decodes.
        this.sIconUrl = _is.readString(2, false);

        this.sIconFocusUrl = _is.readString(3, false);

        this.sTitle = _is.readString(4, false);

        this.sUrl = _is.readString(5, false);

        this.action = (Action) _is.read(cache_action, 6, false);
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        // The int is written unconditionally, so tag 1 is always present, even when the status is
        // 0.
        _os.write(this.iStatusType, 1);
        // Null strings are skipped instead of written, which keeps writeTo from handing null to
        // the stream.
        if (this.sIconUrl != null)
        {
            _os.write(this.sIconUrl, 2);
        }
        if (this.sIconFocusUrl != null)
        {
            _os.write(this.sIconFocusUrl, 3);
        }
        if (this.sTitle != null)
        {
            _os.write(this.sTitle, 4);
        }
        if (this.sUrl != null)
        {
            _os.write(this.sUrl, 5);
        }
        if (this.action != null)
        {
            _os.write(this.action, 6);
        }
    }

    public int getIStatusType()
    {
        return this.iStatusType;
    }

    public String getSIconUrl()
    {
        return this.sIconUrl;
    }

    public String getSIconFocusUrl()
    {
        return this.sIconFocusUrl;
    }

    public String getSTitle()
    {
        return this.sTitle;
    }

    public String getSUrl()
    {
        return this.sUrl;
    }

    public Action getAction()
    {
        return this.action;
    }

    public void setIStatusType(int iStatusType)
    {
        this.iStatusType = iStatusType;
    }

    public void setSIconUrl(String sIconUrl)
    {
        this.sIconUrl = sIconUrl;
    }

    public void setSIconFocusUrl(String sIconFocusUrl)
    {
        this.sIconFocusUrl = sIconFocusUrl;
    }

    public void setSTitle(String sTitle)
    {
        this.sTitle = sTitle;
    }

    public void setSUrl(String sUrl)
    {
        this.sUrl = sUrl;
    }

    public void setAction(Action action)
    {
        this.action = action;
    }

    /**
     * Returns the short struct name, while fullClassName below returns the qualified string.
     */
    public String className()
    {
        return "BaseCommObj.PayButton";
    }

    public String fullClassName()
    {
        return "com.lanvenex.video.data.jce.TvChannelList.BaseCommObj.PayButton";
    }
}
