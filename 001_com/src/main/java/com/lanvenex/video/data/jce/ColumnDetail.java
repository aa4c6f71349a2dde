/*
 * A column detail that extends Variety, sets itemType 6 and holds the detail reply's column
 * fields. It also holds two lazily created lists, items of ColumnItem entries and videos. Both
 * lists stay null until their first add call, so readers must handle null as well as empty.
 */
package com.lanvenex.video.data.jce;

import java.util.ArrayList;
import java.util.List;

public class ColumnDetail extends Variety
{
    public boolean isLoaded;

    public List<ColumnItem> items;
    public ArrayList<Video> videos = null;
    public String title2 = "";

    public int sortOrder;

    // Column fields of the detail reply (VideoDetailRequest.parseVarietyDetail / parseColumnFullVideo)
    public String columnId;
    public int type;
    public String actor;
    public String coverUrl;
    public int singlePrice;
    public int vipPrice;
    public String shortTitle;
    public String year;
    public String imdbScore;
    public String timeLong;
    public String endDate;
    public String columnName;
    public String smallPic;
    public boolean isStv;
    public String firstVid;
    public String subTypes;


    /**
     * A plain holder with no parcelling; addItem appends entries in call order.
     */
    public static class ColumnItem
	{
		public String id;
		public String actionUrl;
		public String imageUrl;
		public String title;
        public String subtitle;

	}

    public ColumnDetail()
    {
        itemType = 6;
    }

    public void addItem(ColumnItem item)
	{
		if (items == null)
		{
			items = new ArrayList<ColumnDetail.ColumnItem>();
		}
		items.add(item);
	}

    public void addVideo(Video v)
    {
        if(videos == null)
            videos = new ArrayList<Video>();

        videos.add(v);
    }

}
