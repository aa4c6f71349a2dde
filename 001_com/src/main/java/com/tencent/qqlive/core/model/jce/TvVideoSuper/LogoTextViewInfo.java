/*
 * Holds one logo-with-text entry and moves it in and out of JCE binary streams: a type code, three
 * picture or text strings, a focus picture string and an optional nested RedDotInfo. writeTo and
 * readFrom share one tag layout, from 0 for logoTextType through 5 for focusLogoPic, so each
 * field's tag must match on both sides. display and displaySimple walk the fields in that same tag
 * order to build debug text. Every field is optional on the wire: readFrom passes false for each
 * one, and writeTo leaves out any null reference. The nested red dot is decoded through the shared
 * static cache_redDotInfo prototype.
 */
package com.tencent.qqlive.core.model.jce.TvVideoSuper;

import android.support.annotation.Nullable;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class LogoTextViewInfo extends JceStruct
        implements Cloneable
{

    /**
     * Starts with type 0, empty strings and no red dot, so a fresh instance writes tags 0, 1, 2, 3
     * and 5 but not tag 4.
     */
    public LogoTextViewInfo()
    {
        logoTextType = 0;
        logoPic = "";
        mainText = "";
        secondaryText = "";
        redDotInfo = null;
        focusLogoPic = "";
    }

    /**
     * Arguments are stored as given, null included; a null argument means writeTo later leaves
     * that field's tag out of the stream.
     */
    public LogoTextViewInfo(int logoTextType, String logoPic, String mainText, String secondaryText, RedDotInfo redDotInfo, 
            String focusLogoPic)
    {
        this.logoTextType = 0;
        this.logoPic = "";
        this.mainText = "";
        this.secondaryText = "";
        this.redDotInfo = null;
        this.focusLogoPic = "";
        this.logoTextType = logoTextType;
        this.logoPic = logoPic;
        this.mainText = mainText;
        this.secondaryText = secondaryText;
        this.redDotInfo = redDotInfo;
        this.focusLogoPic = focusLogoPic;
    }

    public String className()
    {
        return "TvVideoSuper.LogoTextViewInfo";
    }

    /**
     * Object.clone makes a shallow copy, so the clone and the original share the same RedDotInfo
     * instance; null is returned only if cloning is refused.
     */
    public Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception)
        {
            assert false;
        }
        return obj;
    }

    public void display(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(logoTextType, "logoTextType");
        jcedisplayer.display(logoPic, "logoPic");
        jcedisplayer.display(mainText, "mainText");
        jcedisplayer.display(secondaryText, "secondaryText");
        jcedisplayer.display(redDotInfo, "redDotInfo");
        jcedisplayer.display(focusLogoPic, "focusLogoPic");
    }

    /**
     * Writes the bare values without field names; the flag is true for every field except
     * focusLogoPic, the last one.
     */
    public void displaySimple(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.displaySimple(logoTextType, true);
        jcedisplayer.displaySimple(logoPic, true);
        jcedisplayer.displaySimple(mainText, true);
        jcedisplayer.displaySimple(secondaryText, true);
        jcedisplayer.displaySimple(redDotInfo, true);
        jcedisplayer.displaySimple(focusLogoPic, false);
    }

    /**
     * True only when all six fields match through JceUtil.equals, compared in tag order and
     * stopping at the first mismatch; a null argument gives false.
     */
    public boolean equals(Object obj)
    {
        boolean equal;
        if(obj != null)
        {
            obj = (LogoTextViewInfo)obj;
            if(JceUtil.equals(logoTextType, ((LogoTextViewInfo) (obj)).logoTextType) && JceUtil.equals(logoPic, ((LogoTextViewInfo) (obj)).logoPic) && JceUtil.equals(mainText, ((LogoTextViewInfo) (obj)).mainText) && JceUtil.equals(secondaryText, ((LogoTextViewInfo) (obj)).secondaryText) && JceUtil.equals(redDotInfo, ((LogoTextViewInfo) (obj)).redDotInfo) && JceUtil.equals(focusLogoPic, ((LogoTextViewInfo) (obj)).focusLogoPic))
                equal = true;
            else
                equal = false;
        } else
        {
            equal = false;
        }
        return equal;
    }

    public String fullClassName()
    {
        return "com.tencent.qqlive.core.model.jce.TvVideoSuper.LogoTextViewInfo";
    }

    public String getFocusLogoPic()
    {
        return focusLogoPic;
    }

    public String getLogoPic()
    {
        return logoPic;
    }

    public int getLogoTextType()
    {
        return logoTextType;
    }

    public String getMainText()
    {
        return mainText;
    }

    public RedDotInfo getRedDotInfo()
    {
        return redDotInfo;
    }

    public String getSecondaryText()
    {
        return secondaryText;
    }

    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * Each read passes its tag and the optional flag false. The int read receives the current
     * logoTextType as its fallback, so a stream without tag 0 leaves that value unchanged.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        logoTextType = jceinputstream.read(logoTextType, 0, false);
        logoPic = jceinputstream.readString(1, false);
        mainText = jceinputstream.readString(2, false);
        secondaryText = jceinputstream.readString(3, false);
        // cache_redDotInfo tells the stream which struct class to build for tag 4, and the result
        // is cast back to RedDotInfo.
        redDotInfo = (RedDotInfo)jceinputstream.read(cache_redDotInfo, 4, false);
        focusLogoPic = jceinputstream.readString(5, false);
    }

    public void setFocusLogoPic(String focusLogoPic)
    {
        this.focusLogoPic = focusLogoPic;
    }

    public void setLogoPic(String logoPic)
    {
        this.logoPic = logoPic;
    }

    public void setLogoTextType(int logoTextType)
    {
        this.logoTextType = logoTextType;
    }

    public void setMainText(String mainText)
    {
        this.mainText = mainText;
    }

    public void setRedDotInfo(RedDotInfo redDotInfo)
    {
        this.redDotInfo = redDotInfo;
    }

    public void setSecondaryText(String secondaryText)
    {
        this.secondaryText = secondaryText;
    }

    /**
     * logoTextType is written on every call, while each reference field is skipped when null. For
     * example, with logoPic null and the rest set, tags 0, 2, 3, 4 and 5 are written, so a reader
     * finds no tag 1.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(logoTextType, 0);
        if(logoPic != null)
            jceoutputstream.write(logoPic, 1);
        if(mainText != null)
            jceoutputstream.write(mainText, 2);
        if(secondaryText != null)
            jceoutputstream.write(secondaryText, 3);
        if(redDotInfo != null)
            jceoutputstream.write(redDotInfo, 4);
        if(focusLogoPic != null)
            jceoutputstream.write(focusLogoPic, 5);
    }

    private static final long serialVersionUID = 0L;
    static int cache_logoTextType = 0;
    /**
     * Shared decode prototype for tag 4, created once when the class loads and used by every
     * readFrom call.
     */
    static RedDotInfo cache_redDotInfo = new RedDotInfo();
    public int logoTextType;
    @Nullable
    public String logoPic;
    @Nullable
    public String mainText;
    @Nullable
    public String secondaryText;
    @Nullable
    public RedDotInfo redDotInfo;
    @Nullable
    public String focusLogoPic;

}
