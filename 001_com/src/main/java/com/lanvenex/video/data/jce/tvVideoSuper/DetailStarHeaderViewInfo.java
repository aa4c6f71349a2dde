/*
 * Carries the data for a detail-page header view: a colorful-picture flag, an image URL, a title,
 * a doki flag with its StarHeaderDokiInfo, and a name id. readFrom and writeTo map these fields to
 * JCE tags 1 to 6, so no tag 0 is used, and every tag is optional. equals compares all six fields,
 * and the static dokiInfo template tells the reader which nested type to decode.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class DetailStarHeaderViewInfo extends JceStruct
        implements Cloneable
{
    /**
     * An int rather than a boolean, so it is encoded as a JCE integer at tag 1 and may hold values
     * other than 0 and 1.
     */
    public int hasColorfulPic = 0;

    public String imageUrl = "";

    public String title = "";

    /**
     * Also an int flag, encoded at tag 4 and always written, even when it is 0.
     */
    public int isDoki = 0;

    public StarHeaderDokiInfo dokiInfo = null;

    public String nameId = "";

    public DetailStarHeaderViewInfo()
    {
    }

    public DetailStarHeaderViewInfo(int hasColorfulPic, String imageUrl, String title, int isDoki,
                                    StarHeaderDokiInfo dokiInfo, String nameId)
    {
        this.hasColorfulPic = hasColorfulPic;
        this.imageUrl = imageUrl;
        this.title = title;
        this.isDoki = isDoki;
        this.dokiInfo = dokiInfo;
        this.nameId = nameId;
    }

    /**
     * Checks the six fields in order with JceUtil.equals and returns false at the first
     * difference.
     */
    public boolean equals(Object o)
    {
        if (null == o)
            return false;
        DetailStarHeaderViewInfo other = (DetailStarHeaderViewInfo) o;
        return (JceUtil.equals(this.hasColorfulPic, other.hasColorfulPic))
                &&  (JceUtil.equals(this.imageUrl, other.imageUrl))
                &&  (JceUtil.equals(this.title, other.title))
                &&  (JceUtil.equals(this.isDoki, other.isDoki))
                &&  (JceUtil.equals(this.dokiInfo, other.dokiInfo))
                &&  (JceUtil.equals(this.nameId, other.nameId));
    }

    /**
     * Always returns 0 after printing a stack trace, giving every instance the same hash value.
     */
    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    public String className()
    {
        return "TvVideoSuper.DetailStarHeaderViewInfo";
    }

    public String fullClassName()
    {
        return "com.lanvenex.video.data.jce.TvVideoSuper.DetailStarHeaderViewInfo";
    }

    public int getHasColorfulPic()
    {
        return this.hasColorfulPic;
    }

    public void setHasColorfulPic(int hasColorfulPic)
    {
        this.hasColorfulPic = hasColorfulPic;
    }

    public String getImageUrl()
    {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getIsDoki()
    {
        return this.isDoki;
    }

    public void setIsDoki(int isDoki)
    {
        this.isDoki = isDoki;
    }

    public StarHeaderDokiInfo getDokiInfo()
    {
        return this.dokiInfo;
    }

    public void setDokiInfo(StarHeaderDokiInfo dokiInfo)
    {
        this.dokiInfo = dokiInfo;
    }

    public String getNameId()
    {
        return this.nameId;
    }

    public void setNameId(String nameId)
    {
        this.nameId = nameId;
    }

    /**
     * All tags are optional. The int reads pass the current value, so a missing tag keeps 0 or
     * whatever value was set before the call.
     */
    public void readFrom(JceInputStream _is)
    {
        this.hasColorfulPic = _is.read(this.hasColorfulPic, 1, false);
        this.imageUrl = _is.readString(2, false);
        this.title = _is.readString(3, false);
        this.isDoki = _is.read(this.isDoki, 4, false);
        this.dokiInfo = ((StarHeaderDokiInfo) _is.read(cache_dokiInfo, 5, false));
        this.nameId = _is.readString(6, false);
    }

    /**
     * hasColorfulPic and isDoki are always written; the four reference fields are written only
     * when non-null.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.hasColorfulPic, 1);
        if (null != this.imageUrl)
        {
            _os.write(this.imageUrl, 2);
        }
        if (null != this.title)
        {
            _os.write(this.title, 3);
        }
        _os.write(this.isDoki, 4);
        if (null != this.dokiInfo)
        {
            _os.write(this.dokiInfo, 5);
        }
        if (null != this.nameId)
        {
            _os.write(this.nameId, 6);
        }
    }

    /**
     * Declared after the methods but initialized when the class loads, so it exists before any
     * readFrom call uses it for tag 5.
     */
    static StarHeaderDokiInfo cache_dokiInfo = new StarHeaderDokiInfo();
}
