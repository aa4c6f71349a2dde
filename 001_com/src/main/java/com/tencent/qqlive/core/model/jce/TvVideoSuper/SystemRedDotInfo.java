/*
 * Holds a system red dot as two ints, a scene code and an id, under JCE tags 0 and 1. readFrom
 * requires both tags and writeTo writes both on every call, so the pair always travels together.
 * RedDotInfo embeds it under its tag 1 as an optional struct.
 */
package com.tencent.qqlive.core.model.jce.TvVideoSuper;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SystemRedDotInfo extends JceStruct
        implements Cloneable
{

    public SystemRedDotInfo()
    {
        redDotScene = 0;
        redDotId = 0;
    }

    /**
     * Arguments replace the zero defaults directly with no range check, so any int, including a
     * negative one, is kept.
     */
    public SystemRedDotInfo(int redDotScene, int redDotId)
    {
        this.redDotScene = 0;
        this.redDotId = 0;
        this.redDotScene = redDotScene;
        this.redDotId = redDotId;
    }

    public String className()
    {
        return "TvVideoSuper.SystemRedDotInfo";
    }

    /**
     * Both fields are ints, so the shallow copy made by Object.clone shares no state with the
     * original.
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
        jcedisplayer.display(redDotScene, "redDotScene");
        jcedisplayer.display(redDotId, "redDotId");
    }

    public void displaySimple(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.displaySimple(redDotScene, true);
        jcedisplayer.displaySimple(redDotId, false);
    }

    /**
     * Equal only when both scene and id match; a null argument gives false.
     */
    public boolean equals(Object obj)
    {
        boolean equal;
        if(obj != null)
        {
            obj = (SystemRedDotInfo)obj;
            if(JceUtil.equals(redDotScene, ((SystemRedDotInfo) (obj)).redDotScene) && JceUtil.equals(redDotId, ((SystemRedDotInfo) (obj)).redDotId))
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
        return "com.tencent.qqlive.core.model.jce.TvVideoSuper.SystemRedDotInfo";
    }

    public int getRedDotId()
    {
        return redDotId;
    }

    public int getRedDotScene()
    {
        return redDotScene;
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
     * Both reads pass true, so the scene at tag 0 and the id at tag 1 must each be present in the
     * stream. The current field values are passed as the fallback argument.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        redDotScene = jceinputstream.read(redDotScene, 0, true);
        redDotId = jceinputstream.read(redDotId, 1, true);
    }

    public void setRedDotId(int redDotId)
    {
        this.redDotId = redDotId;
    }

    public void setRedDotScene(int redDotScene)
    {
        this.redDotScene = redDotScene;
    }

    /**
     * Both fields are primitives, so there is nothing to null-check, and tags 0 and 1 are written
     * on every call.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(redDotScene, 0);
        jceoutputstream.write(redDotId, 1);
    }

    private static final long serialVersionUID = 0L;
    public int redDotScene;
    public int redDotId;
}
