/*
 * Holds extra display settings for a detail group (a playable-line flag, an ad key, a single
 * button, a button list with its alignment, a subtitle and a hide flag) and converts them to and
 * from the JCE tagged binary format. writeTo emits the fields under tags 0 to 6 and readFrom reads
 * the same tags back, so the two methods must keep each field's tag number and type in step.
 * Decoding of the nested ItemInfo values relies on static prototype objects built once when the
 * class loads. equals compares all seven fields, and display and displaySimple render them as
 * text.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class DetailExtendInfo extends JceStruct
        implements Cloneable
{
    /**
     * Defaults to true, and because readFrom passes the current value as its fallback, a stream
     * without tag 0 leaves it true.
     */
    public boolean havePlayableLine = true;

    public String groupAdkey = "";

    public ItemInfo button = null;

    public String subtitle = "";

    public boolean hideGroup = false;

    /**
     * Null until set or decoded; while it is null, writeTo omits tag 5 entirely.
     */
    public ArrayList<ItemInfo> buttonList = null;

    public int buttonAlignment = 0;

    public DetailExtendInfo()
    {
    }

    public DetailExtendInfo(boolean havePlayableLine, String groupAdkey, ItemInfo button, String subtitle,
                            boolean hideGroup, ArrayList<ItemInfo> buttonList, int buttonAlignment)
    {
        this.havePlayableLine = havePlayableLine;
        this.groupAdkey = groupAdkey;
        this.button = button;
        this.subtitle = subtitle;
        this.hideGroup = hideGroup;
        this.buttonList = buttonList;
        this.buttonAlignment = buttonAlignment;
    }

    /**
     * Compares the seven fields in declaration order through JceUtil.equals and stops at the first
     * one that differs.
     */
    public boolean equals(Object o)
    {
        if (null == o)
            return false;
        DetailExtendInfo other = (DetailExtendInfo) o;
        return (JceUtil.equals(this.havePlayableLine, other.havePlayableLine))
            &&  (JceUtil.equals(this.groupAdkey, other.groupAdkey))
            &&  (JceUtil.equals(this.button, other.button))
            &&  (JceUtil.equals(this.subtitle, other.subtitle))
            &&  (JceUtil.equals(this.hideGroup, other.hideGroup))
            &&  (JceUtil.equals(this.buttonList, other.buttonList))
            &&  (JceUtil.equals(this.buttonAlignment, other.buttonAlignment))
        ;
    }

    /**
     * Always returns 0 after printing a stack trace, so every instance has the same hash value.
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
        return "TvVideoSuper.DetailExtendInfo";
    }

    public String fullClassName()
    {
        return "com.lanvenex.video.data.jce.TvVideoSuper.DetailExtendInfo";
    }

    /**
     * Uses Object.clone, which makes a shallow copy, so the copy shares the same button and
     * buttonList objects with this instance.
     */
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
        }
        return o;
    }

    public void display(StringBuilder _out, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_out, _level);
        _ds.display(this.havePlayableLine, "havePlayableLine");
        _ds.display(this.groupAdkey, "groupAdkey");
        _ds.display(this.button, "button");
        _ds.display(this.subtitle, "subtitle");
        _ds.display(this.hideGroup, "hideGroup");
        _ds.display(this.buttonList, "buttonList");
        _ds.display(this.buttonAlignment, "buttonAlignment");
    }

    /**
     * Writes the values in field order, passing true for each field except the last so that a
     * separator follows every value except buttonAlignment.
     */
    public void displaySimple(StringBuilder _out, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_out, _level);
        _ds.displaySimple(this.havePlayableLine, true);
        _ds.displaySimple(this.groupAdkey, true);
        _ds.displaySimple(this.button, true);
        _ds.displaySimple(this.subtitle, true);
        _ds.displaySimple(this.hideGroup, true);
        _ds.displaySimple(this.buttonList, true);
        _ds.displaySimple(this.buttonAlignment, false);
    }

    public boolean getHavePlayableLine()
    {
        return this.havePlayableLine;
    }

    public void setHavePlayableLine(boolean havePlayableLine)
    {
        this.havePlayableLine = havePlayableLine;
    }

    public String getGroupAdkey()
    {
        return this.groupAdkey;
    }

    public void setGroupAdkey(String groupAdkey)
    {
        this.groupAdkey = groupAdkey;
    }

    public ItemInfo getButton()
    {
        return this.button;
    }

    public void setButton(ItemInfo button)
    {
        this.button = button;
    }

    public String getSubtitle()
    {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public boolean getHideGroup()
    {
        return this.hideGroup;
    }

    public void setHideGroup(boolean hideGroup)
    {
        this.hideGroup = hideGroup;
    }

    public ArrayList<ItemInfo> getButtonList()
    {
        return this.buttonList;
    }

    public void setButtonList(ArrayList<ItemInfo> buttonList)
    {
        this.buttonList = buttonList;
    }

    public int getButtonAlignment()
    {
        return this.buttonAlignment;
    }

    public void setButtonAlignment(int buttonAlignment)
    {
        this.buttonAlignment = buttonAlignment;
    }

    /**
     * Every tag is read as optional. The primitive reads pass the current field value as the
     * fallback, so absent tags leave those fields unchanged. The object reads pass the static
     * prototypes so that the stream knows to decode an ItemInfo and a list of ItemInfo.
     */
    public void readFrom(JceInputStream _is)
    {
        this.havePlayableLine = _is.read(this.havePlayableLine, 0, false);
        this.groupAdkey = _is.readString(1, false);
        this.button = ((ItemInfo) _is.read(cache_button, 2, false));
        this.subtitle = _is.readString(3, false);
        this.hideGroup = _is.read(this.hideGroup, 4, false);
        // The cast through the raw ArrayList turns the returned Object into the typed list;
        // element types are not checked at runtime.
        this.buttonList = ((ArrayList<ItemInfo>) (ArrayList)_is.read(cache_buttonList, 5, false));
        this.buttonAlignment = _is.read(this.buttonAlignment, 6, false);
    }

    /**
     * Tag numbers here must match readFrom. The two booleans and the int are always written, while
     * the string, object and list fields are skipped when null, so a null field has no tag in the
     * output.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.havePlayableLine, 0);
        if (null != this.groupAdkey)
        {
            _os.write(this.groupAdkey, 1);
        }
        if (null != this.button)
        {
            _os.write(this.button, 2);
        }
        if (null != this.subtitle)
        {
            _os.write(this.subtitle, 3);
        }
        _os.write(this.hideGroup, 4);
        if (null != this.buttonList)
        {
            _os.write(this.buttonList, 5);
        }
        _os.write(this.buttonAlignment, 6);
    }

    /**
     * Static templates shared by all instances; readFrom passes them to the stream to choose which
     * type to decode at tags 2 and 5.
     */
    static ItemInfo cache_button = new ItemInfo();
    static ArrayList<ItemInfo> cache_buttonList = new ArrayList();
    static int cache_buttonAlignment;

    /**
     * Adds one ItemInfo to the list template so that the reader can take the element type from its
     * entry.
     */
    static
    {
        ItemInfo info = new ItemInfo();
        cache_buttonList.add(info);
        cache_buttonAlignment = 0;
    };
}
