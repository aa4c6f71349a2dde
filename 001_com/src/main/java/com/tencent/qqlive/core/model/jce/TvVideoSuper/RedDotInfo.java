/*
 * Describes a red dot marker as an int type plus up to two nested structs, a SystemRedDotInfo and
 * a UserDefineRedDotInfo, and serialises them under JCE tags 0, 1 and 2. readFrom requires tag 0
 * but treats both nested structs as optional. It decodes them through the static
 * cache_systemRedDotInfo and cache_userDefineRedDotInfo prototypes. writeTo mirrors this by always
 * writing the type and skipping a null nested struct. LogoTextViewInfo carries an instance of this
 * class under its own tag 4.
 */
package com.tencent.qqlive.core.model.jce.TvVideoSuper;

import android.support.annotation.Nullable;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class RedDotInfo extends JceStruct
        implements Cloneable
{

    /**
     * Defaults to type 0 with neither nested struct, so writeTo emits only tag 0.
     */
    public RedDotInfo()
    {
        redDotType = 0;
        systemRedDotInfo = null;
        userDefineRedDotInfo = null;
    }

    /**
     * Either nested argument may be null; a null one is then absent from the written stream.
     */
    public RedDotInfo(int redDotType, SystemRedDotInfo systemRedDotInfo, UserDefineRedDotInfo userDefineRedDotInfo)
    {
        this.redDotType = 0;
        this.systemRedDotInfo = null;
        this.userDefineRedDotInfo = null;
        this.redDotType = redDotType;
        this.systemRedDotInfo = systemRedDotInfo;
        this.userDefineRedDotInfo = userDefineRedDotInfo;
    }

    public String className()
    {
        return "TvVideoSuper.RedDotInfo";
    }

    /**
     * Shallow copy through Object.clone, so both nested structs stay shared between the copy and
     * the original.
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
        jcedisplayer.display(redDotType, "redDotType");
        jcedisplayer.display(systemRedDotInfo, "systemRedDotInfo");
        jcedisplayer.display(userDefineRedDotInfo, "userDefineRedDotInfo");
    }

    public void displaySimple(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.displaySimple(redDotType, true);
        jcedisplayer.displaySimple(systemRedDotInfo, true);
        jcedisplayer.displaySimple(userDefineRedDotInfo, false);
    }

    /**
     * All three fields must match through JceUtil.equals, type first; a null argument gives false.
     */
    public boolean equals(Object obj)
    {
        boolean equal;
        if(obj != null)
        {
            obj = (RedDotInfo)obj;
            if(JceUtil.equals(redDotType, ((RedDotInfo) (obj)).redDotType) && JceUtil.equals(systemRedDotInfo, ((RedDotInfo) (obj)).systemRedDotInfo) && JceUtil.equals(userDefineRedDotInfo, ((RedDotInfo) (obj)).userDefineRedDotInfo))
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
        return "com.tencent.qqlive.core.model.jce.TvVideoSuper.RedDotInfo";
    }

    public int getRedDotType()
    {
        return redDotType;
    }

    public SystemRedDotInfo getSystemRedDotInfo()
    {
        return systemRedDotInfo;
    }

    public UserDefineRedDotInfo getUserDefineRedDotInfo()
    {
        return userDefineRedDotInfo;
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
     * The true flag on tag 0 makes the type mandatory, while tags 1 and 2 pass false and may be
     * missing. Each static cache object tells the stream which struct class to build for its tag.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        redDotType = jceinputstream.read(redDotType, 0, true);
        systemRedDotInfo = (SystemRedDotInfo)jceinputstream.read(cache_systemRedDotInfo, 1, false);
        userDefineRedDotInfo = (UserDefineRedDotInfo)jceinputstream.read(cache_userDefineRedDotInfo, 2, false);
    }

    public void setRedDotType(int redDotType)
    {
        this.redDotType = redDotType;
    }

    public void setSystemRedDotInfo(SystemRedDotInfo systemRedDotInfo)
    {
        this.systemRedDotInfo = systemRedDotInfo;
    }

    public void setUserDefineRedDotInfo(UserDefineRedDotInfo userDefineRedDotInfo)
    {
        this.userDefineRedDotInfo = userDefineRedDotInfo;
    }

    /**
     * For example, with only systemRedDotInfo set, tags 0 and 1 are written and tag 2 is skipped.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(redDotType, 0);
        if(systemRedDotInfo != null)
            jceoutputstream.write(systemRedDotInfo, 1);
        if(userDefineRedDotInfo != null)
            jceoutputstream.write(userDefineRedDotInfo, 2);
    }

    private static final long serialVersionUID = 0L;
    static int cache_redDotType = 0;
    /**
     * Decode prototypes for tags 1 and 2, each created once at class load and shared by every
     * readFrom call.
     */
    static SystemRedDotInfo cache_systemRedDotInfo = new SystemRedDotInfo();
    static UserDefineRedDotInfo cache_userDefineRedDotInfo = new UserDefineRedDotInfo();
    public int redDotType;
    @Nullable
    public SystemRedDotInfo systemRedDotInfo;
    @Nullable
    public UserDefineRedDotInfo userDefineRedDotInfo;

}
