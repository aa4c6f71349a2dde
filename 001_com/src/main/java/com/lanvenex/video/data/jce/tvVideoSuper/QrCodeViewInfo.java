/*
 * Holds the fields of a QR code response and converts them to and from the tagged Jce binary form.
 * readFrom and writeTo use the same tag numbers, 0 through 8, in field order, so a value written
 * by one is read back by the other. Changing a tag on only one side breaks that round trip. The
 * all-fields constructor stores the given values as they are, null included.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 二维码接口返回信息
 */
public final class QrCodeViewInfo extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * 二维码来源
     */
    public String from = "";

    /**
     * 秒刷二维码带的ptag
     */
    public String ptag = "";

    /**
     * 秒刷二维码带的source1
     */
    public String source1 = "";

    /**
     * 秒刷二维码带的source2
     */
    public String source2 = "";

    /**
     * 秒刷二维码带的非tab透传参数
     */
    public String ab_ext_str = "";

    /**
     * 是否是新的NBA二维码, 默认true
     */
    public boolean is_nba = true;

    /**
     * cid
     */
    public String cid = "";

    /**
     * qrCodeUrl
     */
    public String qrCodeUrl = "";

    /**
     * uniqueKey
     */
    public String uniqueKey = "";

    public QrCodeViewInfo() {

    }

    /**
     * Every tag is read as optional, so a missing tag does not abort decoding. For is_nba the
     * current value is passed in, and it is kept when tag 5 is absent.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        from = _is.readString(0, false);
        ptag = _is.readString(1, false);
        source1 = _is.readString(2, false);
        source2 = _is.readString(3, false);
        ab_ext_str = _is.readString(4, false);
        is_nba = _is.read(is_nba, 5, false);
        cid = _is.readString(6, false);
        qrCodeUrl = _is.readString(7, false);
        uniqueKey = _is.readString(8, false);

    }

    /**
     * Null strings are skipped rather than written. For example, with ptag null the output carries
     * tags 0 and 2 to 8 but no tag 1. The primitive is_nba is always written.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != from) {
            _os.write(from, 0);
        }
        if (null != ptag) {
            _os.write(ptag, 1);
        }
        if (null != source1) {
            _os.write(source1, 2);
        }
        if (null != source2) {
            _os.write(source2, 3);
        }
        if (null != ab_ext_str) {
            _os.write(ab_ext_str, 4);
        }
        _os.write(is_nba, 5);
        if (null != cid) {
            _os.write(cid, 6);
        }
        if (null != qrCodeUrl) {
            _os.write(qrCodeUrl, 7);
        }
        if (null != uniqueKey) {
            _os.write(uniqueKey, 8);
        }

    }

    public QrCodeViewInfo(String from, String ptag, String source1, String source2, String ab_ext_str, boolean is_nba, String cid, String qrCodeUrl, String uniqueKey) {
        this.from = from;
        this.ptag = ptag;
        this.source1 = source1;
        this.source2 = source2;
        this.ab_ext_str = ab_ext_str;
        this.is_nba = is_nba;
        this.cid = cid;
        this.qrCodeUrl = qrCodeUrl;
        this.uniqueKey = uniqueKey;

    }
}
