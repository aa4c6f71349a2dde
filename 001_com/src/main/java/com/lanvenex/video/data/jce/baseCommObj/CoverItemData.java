package com.lanvenex.video.data.jce.baseCommObj;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class CoverItemData extends JceStruct implements Cloneable {

    public String cid = "";

    public String title = "";

    public String columnId = "";

    public String imgUrl = "";

    public String paystatus = "";

    public int iType = 0;

    public String second_title = "";

    public int dwHevcInfo = 0;

    public int uhd_flag = 0;

    public int abandoned = 0;

    public String timelong = "";

    public String publish_date = "";

    /**
     * Optional nested notice; stays null until it is set or read from tag 13, and writeTo omits it
     * while it is null.
     */
    public CopyrightInfo copyrightInfo = null;

    /**
     * Shared by every instance and used only as the type template when tag 13 is decoded.
     */
    static CopyrightInfo cache_copyrightInfo = new CopyrightInfo();

    static ArrayList<OttTagImage> cache_stTags = new ArrayList<OttTagImage>();

    /**
     * Tag list for tag 14; while it is null, writeTo has nothing to write and leaves the tag out.
     */
    public ArrayList<OttTagImage> stTags = null;
    
    static ArrayList<BOSquareTag> cache_stBottomTags = new ArrayList<BOSquareTag>();

    static {
        // Each cache list holds one placeholder element so the stream can tell the element type
        // when decoding tags 14 and 15.
        cache_stTags.add(new OttTagImage());
        cache_stBottomTags.add(new BOSquareTag());
    }
    
    public ArrayList<BOSquareTag> stBottomTags = null;
    
    public ReportInfo reportInfo = null;
    
    static ReportInfo cache_reportInfo = new ReportInfo();
    
    public Action action = null;
    
    static Action cache_action = new Action();

    public CoverItemData() {

    }

    /**
     * Stores every argument as given, including nulls; the lists are stored by reference, so later
     * changes to a passed list show through this object.
     */
    public CoverItemData(String cid, String title, String columnId, String imgUrl, String paystatus,
    		int iType, String second_title, int dwHevcInfo, int uhd_flag, int abandoned, String timelong,
    		String publish_date, CopyrightInfo copyrightInfo, ArrayList<OttTagImage> stTags, ArrayList<BOSquareTag> stBottomTags,
    		ReportInfo reportInfo, Action action) {
        this.cid = cid;
        this.title = title;
        this.columnId = columnId;
        this.imgUrl = imgUrl;
        this.paystatus = paystatus;
        this.iType = iType;
        this.second_title = second_title;
        this.dwHevcInfo = dwHevcInfo;
        this.uhd_flag = uhd_flag;
        this.abandoned = abandoned;
        this.timelong = timelong;
        this.publish_date = publish_date;
        this.copyrightInfo = copyrightInfo;
        this.stTags = stTags;
        this.stBottomTags = stBottomTags;
        this.reportInfo = reportInfo;
        this.action = action;

    }


    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        CoverItemData other = (CoverItemData) object;
        return JceUtil.equals(this.cid, other.cid)
                && JceUtil.equals(this.title, other.title)
                && JceUtil.equals(this.columnId, other.columnId)
                && JceUtil.equals(this.imgUrl, other.imgUrl)
                && JceUtil.equals(this.paystatus, other.paystatus)
                && JceUtil.equals(this.iType, other.iType)
                && JceUtil.equals(this.second_title, other.second_title)
                && JceUtil.equals(this.dwHevcInfo, other.dwHevcInfo)
                && JceUtil.equals(this.uhd_flag, other.uhd_flag)
                && JceUtil.equals(this.abandoned, other.abandoned)
                && JceUtil.equals(this.timelong, other.timelong)
                && JceUtil.equals(this.publish_date, other.publish_date)
                && JceUtil.equals(this.copyrightInfo, other.copyrightInfo)
                && JceUtil.equals(this.stTags, other.stTags)
                && JceUtil.equals(this.stBottomTags, other.stBottomTags)
                && JceUtil.equals(this.reportInfo, other.reportInfo)
                && JceUtil.equals(this.action, other.action);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // cid and title (tags 1 and 2) are required, so an item without them cannot be decoded;
        // every later tag is optional.
        cid = _is.readString(1, true);
        title = _is.readString(2, true);
        columnId = _is.readString(3, false);
        imgUrl = _is.readString(4, false);
        paystatus = _is.readString(5, false);
        // Int reads pass the field's current value as the fallback, so on a new instance an absent
        // tag leaves 0.
        iType = _is.read(iType, 6, false);
        second_title = _is.readString(7, false);
        dwHevcInfo = _is.read(dwHevcInfo, 8, false);
        uhd_flag = _is.read(uhd_flag, 9, false);
        abandoned = _is.read(abandoned, 10, false);
        timelong = _is.readString(11, false);
        publish_date = _is.readString(12, false);
        // The nested reads below pass the static templates and cast the decoded object back to the
        // field type.
        copyrightInfo = (CopyrightInfo) _is.read(cache_copyrightInfo, 13, false);
        stTags = (ArrayList<OttTagImage>) _is.read(cache_stTags, 14, false);
        stBottomTags = (ArrayList<BOSquareTag>)(_is.read(cache_stBottomTags, 15, false));
        reportInfo = (ReportInfo) _is.read(cache_reportInfo, 16, false);
        action = (Action) _is.read(cache_action, 17, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // cid and title are written without a null check, in line with their required status in
        // readFrom.
        _os.write(cid, 1);
        _os.write(title, 2);
        if (null != columnId) {
            _os.write(columnId, 3);
        }
        if (null != imgUrl) {
            _os.write(imgUrl, 4);
        }
        if (null != paystatus) {
            _os.write(paystatus, 5);
        }
        // The int fields have no null state, so tags 6, 8, 9 and 10 are always emitted, even when
        // they hold 0.
        _os.write(iType, 6);
        if (null != second_title) {
            _os.write(second_title, 7);
        }
        _os.write(dwHevcInfo, 8);
        _os.write(uhd_flag, 9);
        _os.write(abandoned, 10);
        if (null != timelong) {
            _os.write(timelong, 11);
        }
        if (null != publish_date) {
            _os.write(publish_date, 12);
        }
        // Nested structs and lists are written only when non-null; an empty list is still written,
        // because only null is tested.
        if (null != copyrightInfo) {
            _os.write(copyrightInfo, 13);
        }
        
        if (null != stTags) {
            _os.write(stTags, 14);
        }
        
        if (null != stBottomTags) {
            _os.write(stBottomTags, 15);
        }
        
        if (null != reportInfo) {
            _os.write(reportInfo, 16);
        }
        
        if (null != action) {
            _os.write(action, 17);
        }
    }

    /**
     * Both names are fixed literals, not values derived from the class at run time.
     */
    public String className() {
        return "BaseCommObj.CoverItemData";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.baseCommObj.CoverItemData";
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public int getIType() {
        return iType;
    }

    public void setIType(int iType) {
        this.iType = iType;
    }

    public String getSecond_title() {
        return second_title;
    }

    public void setSecond_title(String second_title) {
        this.second_title = second_title;
    }

    public int getDwHevcInfo() {
        return dwHevcInfo;
    }

    public void setDwHevcInfo(int dwHevcInfo) {
        this.dwHevcInfo = dwHevcInfo;
    }

    public int getUhd_flag() {
        return uhd_flag;
    }

    public void setUhd_flag(int uhd_flag) {
        this.uhd_flag = uhd_flag;
    }

    public int getAbandoned() {
        return abandoned;
    }

    public void setAbandoned(int abandoned) {
        this.abandoned = abandoned;
    }

    public String getTimelong() {
        return timelong;
    }

    public void setTimelong(String timelong) {
        this.timelong = timelong;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    /**
     * The accessors below read and assign the public fields directly, with no copying or
     * validation, so callers may also use the fields themselves.
     */
    public CopyrightInfo getCopyrightInfo() {
        return copyrightInfo;
    }

    public void setCopyrightInfo(CopyrightInfo copyrightInfo) {
        this.copyrightInfo = copyrightInfo;
    }


	public ArrayList<OttTagImage> getStTags() {
		return this.stTags;
	}


    public void setStTags(ArrayList<OttTagImage> stTags) {
        this.stTags = stTags;
    }

	public ArrayList<BOSquareTag> getStBottomTags() {
		return stBottomTags;
	}


	public void setStBottomTags(ArrayList<BOSquareTag> stBottomTags) {
		this.stBottomTags = stBottomTags;
	}

	/**
	 * @return the reportInfo
	 */
	public ReportInfo getReportInfo() {
		return reportInfo;
	}


	/**
	 * @param reportInfo the reportInfo to set
	 */
	public void setReportInfo(ReportInfo reportInfo) {
		this.reportInfo = reportInfo;
	}


	/**
	 * @return the action
	 */
	public Action getAction() {
		return action;
	}


	/**
	 * @param action the action to set
	 */
	public void setAction(Action action) {
		this.action = action;
	}
}
