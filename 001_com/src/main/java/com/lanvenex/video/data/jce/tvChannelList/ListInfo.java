/*
 * Holds one channel-list entry as a JCE struct and converts it to and from the JCE wire format,
 * with tags 1 through 17 each bound to one field. writeTo and readFrom must give each field the
 * same tag, or data written by one side lands in the wrong field on the other. Both methods pass
 * the nested MenuInfo, RowInfo, TargetInfo, ListPayInfo and ListChannelFilter structs, and the map
 * of CssObj values, to the stream, which serializes them with those types' own methods. The static
 * cache_ objects are class-wide templates handed to the input stream so it knows what type to
 * build for each struct, map or list tag.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.lanvenex.video.data.jce.attribute.CssObj;
import com.lanvenex.video.data.jce.baseCommObj.TargetInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class ListInfo extends JceStruct
        implements Cloneable {

    /**
     * Numeric fields default to 0 and strings to empty, while struct and map fields start null;
     * the null ones are left out of writeTo output until something is assigned.
     */
    public int listType = 0;
    public MenuInfo stMenuInfo = null;
    public String strId = "";
    public RowInfo stTitleRow = null;
    public String strTitle = "";
    public String strCssId = "";
    /**
     * Serialized as a whole map at tag 7; its values are CssObj structs, so each value is written
     * and read through CssObj's own serialization.
     */
    public Map<String, CssObj> mapCssFile = null;
    public String strSubTitle = "";
    public int iJumpType = 0;
    public TargetInfo stSingleTarget = null;
    public ListPayInfo stPayInfo = null;
    public String channel_logo = "";
    public int channel_logo_type = 0;
    public int iHasMultiFilter = 0;
    public ListChannelFilter stListChannelFilter = null;
    public String strIndexChannelListUrl = "";
    public String strBkgImageUrl = "";

    public ListInfo() {
    }

    /**
     * Stores every argument as given, so the caller's map and nested structs are the same objects
     * this instance later serializes; nothing is copied or checked.
     */
    public ListInfo(int listType, MenuInfo stMenuInfo, String strId, RowInfo stTitleRow, String strTitle, String strCssId, Map<String, CssObj> mapCssFile, String strSubTitle, int iJumpType, TargetInfo stSingleTarget, ListPayInfo stPayInfo, String channel_logo, int channel_logo_type, int iHasMultiFilter, ListChannelFilter stListChannelFilter, String strIndexChannelListUrl, String strBkgImageUrl) {
        this.listType = listType;
        this.stMenuInfo = stMenuInfo;
        this.strId = strId;
        this.stTitleRow = stTitleRow;
        this.strTitle = strTitle;
        this.strCssId = strCssId;
        this.mapCssFile = mapCssFile;
        this.strSubTitle = strSubTitle;
        this.iJumpType = iJumpType;
        this.stSingleTarget = stSingleTarget;
        this.stPayInfo = stPayInfo;
        this.channel_logo = channel_logo;
        this.channel_logo_type = channel_logo_type;
        this.iHasMultiFilter = iHasMultiFilter;
        this.stListChannelFilter = stListChannelFilter;
        this.strIndexChannelListUrl = strIndexChannelListUrl;
        this.strBkgImageUrl = strBkgImageUrl;
    }

    /**
     * Returns false for null; otherwise casts o to ListInfo and requires all 17 fields to match
     * through JceUtil.equals, which is used for the int fields and the object fields alike.
     */
    @Override
    public boolean equals(Object o) {
        if (null == o) return false;
        ListInfo that = (ListInfo) o;
        return (JceUtil.equals(this.listType, that.listType))
                && (JceUtil.equals(this.stMenuInfo, that.stMenuInfo))
                && (JceUtil.equals(this.strId, that.strId))
                && (JceUtil.equals(this.stTitleRow, that.stTitleRow))
                && (JceUtil.equals(this.strTitle, that.strTitle))
                && (JceUtil.equals(this.strCssId, that.strCssId))
                && (JceUtil.equals(this.mapCssFile, that.mapCssFile))
                && (JceUtil.equals(this.strSubTitle, that.strSubTitle))
                && (JceUtil.equals(this.iJumpType, that.iJumpType))
                && (JceUtil.equals(this.stSingleTarget, that.stSingleTarget))
                && (JceUtil.equals(this.stPayInfo, that.stPayInfo))
                && (JceUtil.equals(this.channel_logo, that.channel_logo))
                && (JceUtil.equals(this.channel_logo_type, that.channel_logo_type))
                && (JceUtil.equals(this.iHasMultiFilter, that.iHasMultiFilter))
                && (JceUtil.equals(this.stListChannelFilter, that.stListChannelFilter))
                && (JceUtil.equals(this.strIndexChannelListUrl, that.strIndexChannelListUrl))
                && (JceUtil.equals(this.strBkgImageUrl, that.strBkgImageUrl));
    }

    /**
     * The accessors below read and write the public fields directly with no validation or copying,
     * so a map or struct obtained from a getter is the very object writeTo will serialize.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    public int getListType() {
        return listType;
    }

    public void setStMenuInfo(MenuInfo stMenuInfo) {
        this.stMenuInfo = stMenuInfo;
    }

    public MenuInfo getStMenuInfo() {
        return stMenuInfo;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getStrId() {
        return strId;
    }

    public void setStTitleRow(RowInfo stTitleRow) {
        this.stTitleRow = stTitleRow;
    }

    public RowInfo getStTitleRow() {
        return stTitleRow;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrCssId(String strCssId) {
        this.strCssId = strCssId;
    }

    public String getStrCssId() {
        return strCssId;
    }

    public void setMapCssFile(Map<String, CssObj> mapCssFile) {
        this.mapCssFile = mapCssFile;
    }

    public Map<String, CssObj> getMapCssFile() {
        return mapCssFile;
    }

    public void setStrSubTitle(String strSubTitle) {
        this.strSubTitle = strSubTitle;
    }

    public String getStrSubTitle() {
        return strSubTitle;
    }

    public void setIJumpType(int iJumpType) {
        this.iJumpType = iJumpType;
    }

    public int getIJumpType() {
        return iJumpType;
    }

    public void setStSingleTarget(TargetInfo stSingleTarget) {
        this.stSingleTarget = stSingleTarget;
    }

    public TargetInfo getStSingleTarget() {
        return stSingleTarget;
    }

    public void setStPayInfo(ListPayInfo stPayInfo) {
        this.stPayInfo = stPayInfo;
    }

    public ListPayInfo getStPayInfo() {
        return stPayInfo;
    }

    public void setChannel_logo(String channel_logo) {
        this.channel_logo = channel_logo;
    }

    public String getChannel_logo() {
        return channel_logo;
    }

    public void setChannel_logo_type(int channel_logo_type) {
        this.channel_logo_type = channel_logo_type;
    }

    public int getChannel_logo_type() {
        return channel_logo_type;
    }

    public void setIHasMultiFilter(int iHasMultiFilter) {
        this.iHasMultiFilter = iHasMultiFilter;
    }

    public int getIHasMultiFilter() {
        return iHasMultiFilter;
    }

    public void setStListChannelFilter(ListChannelFilter stListChannelFilter) {
        this.stListChannelFilter = stListChannelFilter;
    }

    public ListChannelFilter getStListChannelFilter() {
        return stListChannelFilter;
    }

    public void setStrIndexChannelListUrl(String strIndexChannelListUrl) {
        this.strIndexChannelListUrl = strIndexChannelListUrl;
    }

    public String getStrIndexChannelListUrl() {
        return strIndexChannelListUrl;
    }

    public void setStrBkgImageUrl(String strBkgImageUrl) {
        this.strBkgImageUrl = strBkgImageUrl;
    }

    public String getStrBkgImageUrl() {
        return strBkgImageUrl;
    }

    /**
     * Writes fields in ascending tag order from 1 to 17; the four int fields are always written,
     * while a null reference field is skipped so its tag is absent. Example: a fresh ListInfo with
     * only listType set to 3 writes tag 1 = 3, zeros at tags 9, 13 and 14, the seven empty strings
     * at tags 3, 5, 6, 8, 12, 16 and 17, and nothing for tags 2, 4, 7, 10, 11 and 15.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(listType, 1);
        if (stMenuInfo != null) {
            _os.write(stMenuInfo, 2);
        }
        if (strId != null) {
            _os.write(strId, 3);
        }
        if (stTitleRow != null) {
            _os.write(stTitleRow, 4);
        }
        if (strTitle != null) {
            _os.write(strTitle, 5);
        }
        if (strCssId != null) {
            _os.write(strCssId, 6);
        }
        if (mapCssFile != null) {
            _os.write(mapCssFile, 7);
        }
        if (strSubTitle != null) {
            _os.write(strSubTitle, 8);
        }
        _os.write(iJumpType, 9);
        if (stSingleTarget != null) {
            _os.write(stSingleTarget, 10);
        }
        if (stPayInfo != null) {
            _os.write(stPayInfo, 11);
        }
        if (channel_logo != null) {
            _os.write(channel_logo, 12);
        }
        _os.write(channel_logo_type, 13);
        _os.write(iHasMultiFilter, 14);
        if (stListChannelFilter != null) {
            _os.write(stListChannelFilter, 15);
        }
        if (strIndexChannelListUrl != null) {
            _os.write(strIndexChannelListUrl, 16);
        }
        if (strBkgImageUrl != null) {
            _os.write(strBkgImageUrl, 17);
        }
    }

    /**
     * Every tag is read as optional (the false argument), so a missing tag is not an error. The
     * int reads pass the field's current value as the default, so an absent int tag leaves the
     * field unchanged; the string and struct reads pass no prior field value, so those fields take
     * whatever the stream returns for that tag.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.listType = _is.read(listType, 1, false);
        // The cache_ argument only tells the stream which struct type to decode; it is static and
        // shared by every ListInfo.
        this.stMenuInfo = (MenuInfo) _is.read(cache_stMenuInfo, 2, false);
        this.strId = _is.readString(3, false);
        this.stTitleRow = (RowInfo) _is.read(cache_stTitleRow, 4, false);
        this.strTitle = _is.readString(5, false);
        this.strCssId = _is.readString(6, false);
        // The map read relies on cache_mapCssFile holding one entry so the stream can tell the key
        // and value types; the unchecked cast restores the generic type.
        this.mapCssFile = (Map<String, CssObj>) _is.read(cache_mapCssFile, 7, false);
        this.strSubTitle = _is.readString(8, false);
        this.iJumpType = _is.read(iJumpType, 9, false);
        this.stSingleTarget = (TargetInfo) _is.read(cache_stSingleTarget, 10, false);
        this.stPayInfo = (ListPayInfo) _is.read(cache_stPayInfo, 11, false);
        this.channel_logo = _is.readString(12, false);
        this.channel_logo_type = _is.read(channel_logo_type, 13, false);
        this.iHasMultiFilter = _is.read(iHasMultiFilter, 14, false);
        this.stListChannelFilter = (ListChannelFilter) _is.read(cache_stListChannelFilter, 15, false);
        this.strIndexChannelListUrl = _is.readString(16, false);
        this.strBkgImageUrl = _is.readString(17, false);
    }

    /**
     * Returns the struct name with its TvChannelList prefix; fullClassName below returns the same
     * string.
     */
    public String className() {
        return "TvChannelList.ListInfo";
    }

    public String fullClassName() {
        return className();
    }

    static int cache_listType;
    /**
     * Templates built once at class load, each a default-constructed instance, giving the reader a
     * concrete type for tags 2, 4, 7, 10, 11 and 15.
     */
    static MenuInfo cache_stMenuInfo = new MenuInfo();
    static RowInfo cache_stTitleRow = new RowInfo();
    static Map<String, CssObj> cache_mapCssFile = new HashMap<String, CssObj>();
    static {
        // The map template needs one entry because an empty map offers the reader no entry to take
        // key and value types from; only the entry's types matter.
        CssObj obj = new CssObj();
        cache_mapCssFile.put("", obj);
    }
    static TargetInfo cache_stSingleTarget;
    static {
        cache_stSingleTarget = new TargetInfo();
    }
    static ListPayInfo cache_stPayInfo;
    static {
        cache_stPayInfo = new ListPayInfo();
    }
    static ListChannelFilter cache_stListChannelFilter;
    static {
        cache_stListChannelFilter = new ListChannelFilter();
    }
}
