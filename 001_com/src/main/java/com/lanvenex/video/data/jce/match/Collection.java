/*
 * Describes a collection of videos and moves it through JCE tags 0 to 9: type codes, a title, cid
 * and collection_id strings, a cover title, two cover picture strings, a total count and a list of
 * VideoItem entries. readFrom and writeTo use the same tag order; ints are always written, while
 * strings and the list are written only when non-null. display and displaySimple render the same
 * ten fields in that order for readable dumps. Plain getters and setters expose all ten fields.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class Collection extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 0L;

    public int type = 0;
    public String title = "";
    public String cid = "";
    public int cover_type = 0;
    public String cover_title = "";
    public String cover_horizontal_pic = "";
    public String cover_vertical_pic = "";
    public int total = 0;
    /**
     * The one-element template list tells the stream that tag 8 holds VideoItem structs. The
     * element added in the static block below supplies that type, so the list must not be left
     * empty.
     */
    static ArrayList<VideoItem> cache_video_list = new ArrayList<VideoItem>();
    public ArrayList<VideoItem> video_list = null;
    public String collection_id = "";

    /**
     * Runs once at class initialisation, which completes before any instance exists, so the
     * template is filled before any readFrom can use it.
     */
    static
    {
        cache_video_list.add(new VideoItem());
    }

    public Collection()
    {
    }

    /**
     * Writes each field as a labelled entry at the given indent level, in tag order; video_list is
     * passed whole to the displayer.
     */
    @Override
    public void display(StringBuilder sb, int level)
    {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.type, "type");
        displayer.display(this.title, "title");
        displayer.display(this.cid, "cid");
        displayer.display(this.cover_type, "cover_type");
        displayer.display(this.cover_title, "cover_title");
        displayer.display(this.cover_horizontal_pic, "cover_horizontal_pic");
        displayer.display(this.cover_vertical_pic, "cover_vertical_pic");
        displayer.display(this.total, "total");
        displayer.display(this.video_list, "video_list");
        displayer.display(this.collection_id, "collection_id");
    }

    /**
     * Compact form of display that shows values without labels. Every entry passes true for a
     * following separator except collection_id, the last, which passes false so nothing trails it.
     */
    @Override
    public void displaySimple(StringBuilder sb, int level)
    {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.displaySimple(this.type, true);
        displayer.displaySimple(this.title, true);
        displayer.displaySimple(this.cid, true);
        displayer.displaySimple(this.cover_type, true);
        displayer.displaySimple(this.cover_title, true);
        displayer.displaySimple(this.cover_horizontal_pic, true);
        displayer.displaySimple(this.cover_vertical_pic, true);
        displayer.displaySimple(this.total, true);
        displayer.displaySimple(this.video_list, true);
        displayer.displaySimple(this.collection_id, false);
    }

    public Collection(int type, String title, String cid, int cover_type, String cover_title, String cover_horizontal_pic, String cover_vertical_pic, int total, ArrayList<VideoItem> video_list, String collection_id)
    {
        this.type = type;
        this.title = title;
        this.cid = cid;
        this.cover_type = cover_type;
        this.cover_title = cover_title;
        this.cover_horizontal_pic = cover_horizontal_pic;
        this.cover_vertical_pic = cover_vertical_pic;
        this.total = total;
        this.video_list = video_list;
        this.collection_id = collection_id;
    }

    public String getCid()
    {
        return this.cid;
    }

    public String getCollection_id()
    {
        return this.collection_id;
    }

    public String getCover_horizontal_pic()
    {
        return this.cover_horizontal_pic;
    }

    public String getCover_title()
    {
        return this.cover_title;
    }

    public int getCover_type()
    {
        return this.cover_type;
    }

    public String getCover_vertical_pic()
    {
        return this.cover_vertical_pic;
    }

    public String getTitle()
    {
        return this.title;
    }

    public int getTotal()
    {
        return this.total;
    }

    public int getType()
    {
        return this.type;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this object
     * and what writeTo later emits.
     */
    public ArrayList<VideoItem> getVideo_list()
    {
        return this.video_list;
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // Every tag is read as optional. The int fields pass their current value as the default,
        // so a missing tag 0, 3 or 7 leaves type, cover_type or total unchanged.
        this.type = _is.read(this.type, 0, false);
        this.title = _is.readString(1, false);
        this.cid = _is.readString(2, false);
        this.cover_type = _is.read(this.cover_type, 3, false);
        this.cover_title = _is.readString(4, false);
        this.cover_horizontal_pic = _is.readString(5, false);
        this.cover_vertical_pic = _is.readString(6, false);
        this.total = _is.read(this.total, 7, false);
        // The cast is unchecked: the element type comes from the cache_video_list template, not
        // from the generic parameter.
        this.video_list = ((ArrayList<VideoItem>)_is.read(cache_video_list, 8, false));
        this.collection_id = _is.readString(9, false);
    }

    public void setCid(String cid)
    {
        this.cid = cid;
    }

    public void setCollection_id(String collection_id)
    {
        this.collection_id = collection_id;
    }

    public void setCover_horizontal_pic(String cover_horizontal_pic)
    {
        this.cover_horizontal_pic = cover_horizontal_pic;
    }

    public void setCover_title(String cover_title)
    {
        this.cover_title = cover_title;
    }

    public void setCover_type(int cover_type)
    {
        this.cover_type = cover_type;
    }

    public void setCover_vertical_pic(String cover_vertical_pic)
    {
        this.cover_vertical_pic = cover_vertical_pic;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setVideo_list(ArrayList<VideoItem> video_list)
    {
        this.video_list = video_list;
    }

    /**
     * Tag numbers here must stay identical to those in readFrom and to the peer's schema;
     * renumbering a field would make existing data decode into the wrong field.
     */
    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.type, 0);
        if (this.title != null)
        {
            _os.write(this.title, 1);
        }
        if (this.cid != null)
        {
            _os.write(this.cid, 2);
        }
        _os.write(this.cover_type, 3);
        if (this.cover_title != null)
        {
            _os.write(this.cover_title, 4);
        }
        if (this.cover_horizontal_pic != null)
        {
            _os.write(this.cover_horizontal_pic, 5);
        }
        if (this.cover_vertical_pic != null)
        {
            _os.write(this.cover_vertical_pic, 6);
        }
        _os.write(this.total, 7);
        if (this.video_list != null)
        {
            _os.write(this.video_list, 8);
        }
        if (this.collection_id != null)
        {
            _os.write(this.collection_id, 9);
        }
    }

    /**
     * Module-qualified struct name; fullClassName returns the Java class path instead.
     */
    public String className()
    {
        return "Match.Collection";
    }

    public String fullClassName()
    {
        return "com.lanvenex.video.data.jce.match.Collection";
    }

}
