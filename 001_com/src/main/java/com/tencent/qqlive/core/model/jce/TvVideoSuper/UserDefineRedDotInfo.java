/*
 * Holds a user-defined red dot as a string id and an int update time under JCE tags 0 and 1, and
 * RedDotInfo carries it under its tag 2. readFrom requires both tags, and writeTo writes both on
 * every call in the same order. This differs from the optional string fields of LogoTextViewInfo.
 */
package com.tencent.qqlive.core.model.jce.TvVideoSuper;

import android.support.annotation.Nullable;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class UserDefineRedDotInfo extends JceStruct
        implements Cloneable
{

    /**
     * Starts with an empty id string and update time 0, and writeTo emits both values.
     */
    public UserDefineRedDotInfo()
    {
        redDotId = "";
        redDotUpdateTime = 0;
    }

    /**
     * Values are stored as given, with no check on the string or on the time value.
     */
    public UserDefineRedDotInfo(String redDotId, int redDotUpdateTime)
    {
        this.redDotId = "";
        this.redDotUpdateTime = 0;
        this.redDotId = redDotId;
        this.redDotUpdateTime = redDotUpdateTime;
    }

    public String className()
    {
        return "TvVideoSuper.UserDefineRedDotInfo";
    }

    /**
     * Object.clone copies the field references, so the clone and the original share the same id
     * String, which is immutable.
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
        jcedisplayer.display(redDotId, "redDotId");
        jcedisplayer.display(redDotUpdateTime, "redDotUpdateTime");
    }

    public void displaySimple(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.displaySimple(redDotId, true);
        jcedisplayer.displaySimple(redDotUpdateTime, false);
    }

    /**
     * Compares the id first and then the update time through JceUtil.equals; a null argument gives
     * false.
     */
    public boolean equals(Object obj)
    {
        boolean equal;
        if(obj != null)
        {
            obj = (UserDefineRedDotInfo)obj;
            if(JceUtil.equals(redDotId, ((UserDefineRedDotInfo) (obj)).redDotId) && JceUtil.equals(redDotUpdateTime, ((UserDefineRedDotInfo) (obj)).redDotUpdateTime))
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
        return "com.tencent.qqlive.core.model.jce.TvVideoSuper.UserDefineRedDotInfo";
    }

    public String getRedDotId()
    {
        return redDotId;
    }

    public int getRedDotUpdateTime()
    {
        return redDotUpdateTime;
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
     * Both tags are read with the required flag set to true, so the id at tag 0 and the time at
     * tag 1 must both be present for decoding to succeed.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        redDotId = jceinputstream.readString(0, true);
        redDotUpdateTime = jceinputstream.read(redDotUpdateTime, 1, true);
    }

    public void setRedDotId(String redDotId)
    {
        this.redDotId = redDotId;
    }

    public void setRedDotUpdateTime(int redDotUpdateTime)
    {
        this.redDotUpdateTime = redDotUpdateTime;
    }

    /**
     * Writes the id at tag 0 and then the time at tag 1, matching the tags readFrom expects.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(redDotId, 0);
        jceoutputstream.write(redDotUpdateTime, 1);
    }

    private static final long serialVersionUID = 0L;
    @Nullable
    public String redDotId;
    public int redDotUpdateTime;
}
