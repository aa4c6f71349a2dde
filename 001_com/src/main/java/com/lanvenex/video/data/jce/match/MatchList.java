/*
 * Groups one day's matches: a list of ItemInfo entries, an ItemInfo title, date and weekday
 * strings and an integer today flag, at JCE tags 1 to 5. readFrom and writeTo share that order.
 * Every tag is optional on read, and every non-int field is written only when non-null.
 */
package com.lanvenex.video.data.jce.match;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MatchList extends JceStruct
{
    private static final long serialVersionUID = 0L;

    /**
     * The ItemInfo added in the static block below gives the element type for decoding tag 1;
     * cache_title plays the same role for the single struct at tag 2.
     */
    static ArrayList<ItemInfo> cache_vecItemInfo = new ArrayList<ItemInfo>();
    public ArrayList<ItemInfo> vecItemInfo = null;
    static ItemInfo cache_title = new ItemInfo();
    public ItemInfo title = null;
    public String strMatchDate = "";
    public String strWeekDay = "";
    public int iIsToday = 0;

    public MatchList()
    {
    }

    public MatchList(ArrayList<ItemInfo> vecItemInfo, ItemInfo title, String strMatchDate, String strWeekDay, int iIsToday)
    {
        this.vecItemInfo = vecItemInfo;
        this.title = title;
        this.strMatchDate = strMatchDate;
        this.strWeekDay = strWeekDay;
        this.iIsToday = iIsToday;
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.vecItemInfo = ((ArrayList<ItemInfo>)_is.read(cache_vecItemInfo, 1, false));
        this.title = ((ItemInfo)_is.read(cache_title, 2, false));
        this.strMatchDate = _is.readString(3, false);
        this.strWeekDay = _is.readString(4, false);
        // A missing tag 5 returns the current iIsToday as the default, which is 0 on a fresh
        // object.
        this.iIsToday = _is.read(this.iIsToday, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        if (this.vecItemInfo != null)
        {
            _os.write(this.vecItemInfo, 1);
        }
        if (this.title != null)
        {
            _os.write(this.title, 2);
        }
        if (this.strMatchDate != null)
        {
            _os.write(this.strMatchDate, 3);
        }
        if (this.strWeekDay != null)
        {
            _os.write(this.strWeekDay, 4);
        }
        // iIsToday is written every time, so even a default object emits tag 5.
        _os.write(this.iIsToday, 5);
    }

    static
    {
        cache_vecItemInfo.add(new ItemInfo());
    }
}
