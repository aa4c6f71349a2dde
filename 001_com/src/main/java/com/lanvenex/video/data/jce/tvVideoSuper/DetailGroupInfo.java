/*
 * Describes one group on a detail page (id, title item, background, version and update time,
 * button settings, extra key/value data and a list of LineInfo entries) and encodes it in the JCE
 * tagged format. readFrom and writeTo use tags 0 to 15 plus tag 100 for the lines, and the two
 * methods must keep the same tag and type for each field. groupId, showTitle and lines are read as
 * required, so a stream missing any of them fails to decode. Static prototypes built when the
 * class loads tell the reader which nested types to create.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DetailGroupInfo extends JceStruct
{
    private static final long serialVersionUID = 0L;
    static ItemInfo cache_titleItem = new ItemInfo();
    static ItemInfo cache_button = new ItemInfo();
    static ArrayList<ItemInfo> cache_buttonList = new ArrayList();
    /**
     * Filled in the static block with a single String-to-String entry so that the reader has a map
     * template for tag 13.
     */
    static Map<String, String> cache_groupExtraData;
    static int cache_buttonAlignment;
    /**
     * A one-element list holding a LineInfo, used as the template for decoding tag 100.
     */
    static ArrayList<LineInfo> cache_lines;
    public String groupId = "";
    public boolean showTitle = true;
    public ItemInfo titleItem = null;
    public String backgroundPic = "";
    public String version = "";
    public int updateTime = 0;
    public boolean isIndividual = true;
    public boolean havePlayableLine = true;
    public String groupAdkey = "";
    public ItemInfo button = null;
    public String subtitle = "";
    public boolean hideGroup = false;
    public ArrayList<ItemInfo> buttonList = null;
    public Map<String, String> groupExtraData = null;
    public boolean defaultSelected = false;
    public int buttonAlignment = 0;
    public ArrayList<LineInfo> lines = null;

    public DetailGroupInfo()
    {
    }

    public DetailGroupInfo(String groupId, boolean showTitle, ItemInfo titleItem, String backgroundPic,
                           String version, int updateTime, boolean isIndividual, boolean havePlayableLine,
                           String groupAdkey, ItemInfo button, String subtitle, boolean hideGroup,
                           ArrayList<ItemInfo> buttonList, Map<String, String> groupExtraData,
                           boolean defaultSelected, int buttonAlignment, ArrayList<LineInfo> lines)
    {
        this.groupId = groupId;
        this.showTitle = showTitle;
        this.titleItem = titleItem;
        this.backgroundPic = backgroundPic;
        this.version = version;
        this.updateTime = updateTime;
        this.isIndividual = isIndividual;
        this.havePlayableLine = havePlayableLine;
        this.groupAdkey = groupAdkey;
        this.button = button;
        this.subtitle = subtitle;
        this.hideGroup = hideGroup;
        this.buttonList = buttonList;
        this.groupExtraData = groupExtraData;
        this.defaultSelected = defaultSelected;
        this.buttonAlignment = buttonAlignment;
        this.lines = lines;
    }

    /**
     * Optional primitive reads fall back to the field's current value, so a missing tag keeps the
     * default; for example, isIndividual stays true.
     */
    public void readFrom(JceInputStream _is)
    {
        this.groupId = _is.readString(0, true);

        this.showTitle = _is.read(this.showTitle, 1, true);

        this.titleItem = ((ItemInfo) _is.read(cache_titleItem, 2, false));

        this.backgroundPic = _is.readString(3, false);

        this.version = _is.readString(4, false);

        this.updateTime = _is.read(this.updateTime, 5, false);

        this.isIndividual = _is.read(this.isIndividual, 6, false);

        this.havePlayableLine = _is.read(this.havePlayableLine, 7, false);

        this.groupAdkey = _is.readString(8, false);

        this.button = ((ItemInfo) _is.read(cache_button, 9, false));

        this.subtitle = _is.readString(10, false);

        this.hideGroup = _is.read(this.hideGroup, 11, false);

        this.buttonList = ((ArrayList<ItemInfo>) _is.read(cache_buttonList, 12, false));

        this.groupExtraData = ((Map<String, String>) _is.read(cache_groupExtraData, 13, false));

        this.defaultSelected = _is.read(this.defaultSelected, 14, false);

        this.buttonAlignment = _is.read(this.buttonAlignment, 15, false);

        // Tag 100 leaves a gap after tag 15. It is required here, and writeTo writes it without a
        // null check.
        this.lines = ((ArrayList<LineInfo>) _is.read(cache_lines, 100, true));
    }


    /**
     * Optional strings, items, the list and the map are written only when non-null. groupId and
     * lines have no null check, which matches their required status in readFrom.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.groupId, 0);

        _os.write(this.showTitle, 1);

        if (null != this.titleItem)
        {
            _os.write(this.titleItem, 2);
        }

        if (null != this.backgroundPic)
        {
            _os.write(this.backgroundPic, 3);
        }

        if (null != this.version)
        {
            _os.write(this.version, 4);
        }

        _os.write(this.updateTime, 5);

        _os.write(this.isIndividual, 6);

        _os.write(this.havePlayableLine, 7);

        if (null != this.groupAdkey)
        {
            _os.write(this.groupAdkey, 8);
        }

        if (null != this.button)
        {
            _os.write(this.button, 9);
        }

        if (null != this.subtitle)
        {
            _os.write(this.subtitle, 10);
        }

        _os.write(this.hideGroup, 11);

        if (null != this.buttonList)
        {
            _os.write(this.buttonList, 12);
        }

        if (null != this.groupExtraData)
        {
            _os.write(this.groupExtraData, 13);
        }

        _os.write(this.defaultSelected, 14);

        _os.write(this.buttonAlignment, 15);

        _os.write(this.lines, 100);
    }

    /**
     * Builds the one-element templates: an ItemInfo for buttonList, a single-entry map for
     * groupExtraData, and a LineInfo for lines.
     */
    static
    {
        ItemInfo info = new ItemInfo();
        cache_buttonList.add(info);

        cache_groupExtraData = new HashMap();
        cache_groupExtraData.put("", "");


        cache_buttonAlignment = 0;
        cache_lines = new ArrayList();
        LineInfo lineInfo = new LineInfo();
        cache_lines.add(lineInfo);
    }
}
