/*
 * Holds three strings and an int and moves them through the JCE wire format. readFrom and writeTo
 * use the same tags 0 to 3, so a written struct reads back field for field. display and
 * displaySimple render the four fields as text, equals compares them, and clone makes a
 * field-level copy through Object.clone.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AvatarPanel extends JceStruct implements Cloneable
{

    /**
     * Starts every string empty and highlight at 0, so a fresh instance carries no null strings.
     */
    public AvatarPanel()
    {
        unLoginTitle = "";
        vipTitle = "";
        levelIcon = "";
        highlight = 0;
    }

    /**
     * Relies on super.clone for a shallow copy; if that throws CloneNotSupportedException, the
     * method returns null instead of propagating it.
     */
    public Object clone()
    {
        Object obj = null;
        Object copy;
        try
        {
            copy = (Object)super.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception)
        {
            return obj;
        }
        obj = copy;
        return obj;
    }

    public void display(StringBuilder stringbuilder, int level)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, level);
        jcedisplayer.display(unLoginTitle, "unLoginTitle");
        jcedisplayer.display(vipTitle, "vipTitle");
        jcedisplayer.display(levelIcon, "levelIcon");
        jcedisplayer.display(highlight, "highlight");
    }

    /**
     * Writes the values without field names; true on the first three fields asks the displayer for
     * a trailing separator, and false on highlight leaves none after the last value.
     */
    public void displaySimple(StringBuilder stringbuilder, int level)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, level);
        jcedisplayer.displaySimple(unLoginTitle, true);
        jcedisplayer.displaySimple(vipTitle, true);
        jcedisplayer.displaySimple(levelIcon, true);
        jcedisplayer.displaySimple(highlight, false);
    }

    /**
     * Null gives false; otherwise all four fields must match through JceUtil.equals, and the first
     * mismatch returns false.
     */
    public boolean equals(Object obj)
    {
        boolean flag = true;
        if(obj == null)
            flag = false;
        else
        {
            AvatarPanel avatarpanel = (AvatarPanel)obj;
            if(!JceUtil.equals(unLoginTitle, avatarpanel.unLoginTitle) || !JceUtil.equals(vipTitle, avatarpanel.vipTitle) || !JceUtil.equals(levelIcon, avatarpanel.levelIcon) || !JceUtil.equals(highlight, avatarpanel.highlight))
                return false;
        }
        return flag;
    }

    public String className()
    {
        return "VipPannelInfo.AvatarPanel";
    }

    public String fullClassName()
    {
        return "com.lanvenex.video.data.jce.VipPannelInfo.AvatarPanel";
    }

    public int getHighlight()
    {
        return highlight;
    }

    public String getLevelIcon()
    {
        return levelIcon;
    }

    public String getUnLoginTitle()
    {
        return unLoginTitle;
    }

    public String getVipTitle()
    {
        return vipTitle;
    }

    /**
     * Always yields 0, after printing the stack trace of an exception the method throws and
     * catches itself.
     */
    public int hashCode()
    {
        int hash;
        try
        {
            throw new Exception("Need define key first!");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        hash = 0;
        return hash;
    }

    /**
     * Every tag is read as required, so a stream missing any of tags 0 to 3 fails to decode rather
     * than keeping defaults; the current highlight is passed so the reader knows the expected
     * type.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        unLoginTitle = jceinputstream.readString(0, true);
        vipTitle = jceinputstream.readString(1, true);
        levelIcon = jceinputstream.readString(2, true);
        highlight = jceinputstream.read(highlight, 3, true);
    }

    public void setHighlight(int value)
    {
        highlight = value;
    }

    public void setLevelIcon(String value)
    {
        levelIcon = value;
    }

    public void setUnLoginTitle(String value)
    {
        unLoginTitle = value;
    }

    public void setVipTitle(String value)
    {
        vipTitle = value;
    }

    /**
     * Writes tags 0 to 3 in order with no null checks, matching the required reads in readFrom.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(unLoginTitle, 0);
        jceoutputstream.write(vipTitle, 1);
        jceoutputstream.write(levelIcon, 2);
        jceoutputstream.write(highlight, 3);
    }

    public String unLoginTitle;
    public String vipTitle;
    public String levelIcon;
    public int highlight;
    static int cache_highlight = 0;

    /**
     * Fields first get the no-argument defaults and are then overwritten, so each argument, a null
     * included, is what ends up stored.
     */
    public AvatarPanel(String loginTitle, String vipTitleText, String levelIconUrl, int highlightValue)
    {
        unLoginTitle = "";
        vipTitle = "";
        levelIcon = "";
        highlight = 0;
        unLoginTitle = loginTitle;
        vipTitle = vipTitleText;
        levelIcon = levelIconUrl;
        highlight = highlightValue;
    }

}
