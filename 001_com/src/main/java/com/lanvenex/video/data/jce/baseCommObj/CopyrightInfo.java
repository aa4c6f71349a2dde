/*
 * Holds playback notice data for one item and converts it to and from the JCE wire format under
 * tags 1 to 6. readFrom requires tags 1 and 2 and treats the rest as optional. writeTo always
 * emits the int, the short and the tips text, but skips the other three strings while they are
 * null. equals compares the six fields pairwise through JceUtil, and the getters and setters only
 * read and assign the public fields.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 内容播放提示信息
 */
public final class CopyrightInfo extends JceStruct implements Cloneable {

	public int dwCopyright = 0;

	public String strTips = "";

	public String strQrcodeUrl = "";

	public String strCoverTitle = "";

	public String strCoverDesc = "";

	public short wQrcodeType = 0;

	public CopyrightInfo() {
	}

	public CopyrightInfo(int dwCopyright, String strTips, String strQrcodeUrl, String strCoverTitle, String strCoverDesc, short wQrcodeType) {
		this.dwCopyright            = dwCopyright  ;
		this.strTips                = strTips      ;
		this.strQrcodeUrl           = strQrcodeUrl ;
		this.strCoverTitle          = strCoverTitle;
		this.strCoverDesc			=strCoverDesc;
		this.wQrcodeType            = wQrcodeType  ;
	}


    /**
     * Returns false for null; otherwise all six fields must match, so two freshly constructed
     * instances compare equal.
     */
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        CopyrightInfo other = (CopyrightInfo) object;
        return JceUtil.equals(dwCopyright, other.dwCopyright)
                && JceUtil.equals(strTips, other.strTips)
                && JceUtil.equals(strQrcodeUrl, other.strQrcodeUrl)
				&& JceUtil.equals(strCoverTitle, other.strCoverTitle)
				&& JceUtil.equals(strCoverDesc, other.strCoverDesc)
				&& JceUtil.equals(wQrcodeType, other.wQrcodeType);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags 1 and 2 are read as required, so decoding fails on a stream lacking either instead
        // of falling back to defaults.
        dwCopyright= _is.read(dwCopyright, 1, true);
        strTips = _is.readString(2, true);
        strQrcodeUrl = _is.readString(3, false);
		strCoverTitle = _is.readString(4, false);
		strCoverDesc  = _is.readString(5, false);
		// The current value is passed as the fallback, so an absent tag 6 leaves wQrcodeType
		// unchanged, 0 on a new instance.
		wQrcodeType = _is.read(wQrcodeType, 6, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(dwCopyright, 1);
        _os.write(strTips, 2);
        if (null != strQrcodeUrl) {
            _os.write(strQrcodeUrl, 3);
        }
		if (null != strCoverTitle) {
			_os.write(strCoverTitle, 4);
		}
		if (null != strCoverDesc ) {
			_os.write(strCoverDesc, 5);
		}
		// Written even when 0, so serializing a default instance still carries tag 6.
		_os.write(wQrcodeType, 6);
    }

    public String className() {
        return "BaseCommObj.CopyrightInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.BaseCommObj.CopyrightInfo";
    }

    public int getDwCopyright() {
        return dwCopyright;
    }

    public void setDwCopyright(int dwCopyright) {
        this.dwCopyright = dwCopyright;
    }

    public String getStrTips() {
        return strTips;
    }

    public void setStrTips(String strTips) {
        this.strTips = strTips;
    }

    public String getStrQrcodeUrl() {
        return strQrcodeUrl;
    }

    public void setStrQrcodeUrl(String strQrcodeUrl) {
        this.strQrcodeUrl = strQrcodeUrl;
    }


	public String getStrCoverTitle() {
		return this.strCoverTitle;
	}


	public void setStrCoverTitle(String strCoverTitle) {
		this.strCoverTitle = strCoverTitle;
	}


	public String getStrCoverDesc() {
		return this.strCoverDesc;
	}


	public void setStrCoverDesc(String strCoverDesc) {
		this.strCoverDesc = strCoverDesc;
	}

	public short getWQrcodeType() {
		return this.wQrcodeType;
	}


	public void setWQrcodeType(short wQrcodeType) {
		this.wQrcodeType = wQrcodeType;
	}

}
