/*
 * Describes a section the client fills itself: an integer data type, opaque argument bytes,
 * display style and report data, encoded as optional Jce tags 0 to 3. After decoding, readFrom
 * hands the type and bytes to SectionFillInfoParser.parseFillInfo and keeps the result in mData.
 * Callers fetch that result through getData with the class they expect. writeTo never writes
 * mData.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import app.section.SectionFillInfoParser;

/**
 * 表示客户端填充类型的数据结构
 */
public final class SectionClientFillInfo extends JceStruct {

    static int cache_clientDataType;

    private static final long serialVersionUID = 0L;

    /**
     * 由于客户端自己取数据填充到Item的类型，TYPE_LABEL：表示Label 信息，（即电影搜索标签填充Item）
     * TYPE_RANDOM_RECOMMEND:表示随机推荐，Item为轮播海报 TYPE_RECOMMEND_FILL:表示推荐填充类型 TYPE_MANYSTAR_FILM_FILL:表示影人票房，不用该类型
     * TYPE_3D_VIP_FREE_FILL:表示3D 免费VIP，不用该类型 TYPE_SCROLLABLE_TEXT_FILL:表示滚动的文案填充，不用该类型
     * TYPE_VOICE_FILL:表示滚动和电影文案填充，可以在条件部分配置config
     */
    public int clientDataType = 0;

    /**
     * 客户端填充参数，由于拼接recomkey,输入类型TYPE_RECOMMEND_FILL, PgcCategory/SingleFilm等
     */
    public byte[] fillArgs = null;

    /**
     * 样式信息，目前样式识别参考code，client_data_type已经废除
     */
    public SectionClientFillDisplayInfo displayInfo = null;

    /**
     * 上报信息
     */
    public DTReportInfo dtReportInfo = null;

    /**
     * Parsed form of fillArgs. Neither constructor sets it; readFrom fills it.
     */
    public JceStruct mData;

    public SectionClientFillInfo() {

    }

    /**
     * Returns mData cast to the requested type, or null when mData is null or of another class. A
     * caller asking for the wrong type gets null rather than a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T extends JceStruct> T getData(Class<T> clz) {
        if (clz.isInstance(mData)) {
            return (T) mData;
        }
        return null;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        clientDataType = _is.read(clientDataType, 0, false);
        fillArgs = _is.read(cache_fillArgs, 1, false);
        displayInfo = (SectionClientFillDisplayInfo) _is.read(cache_displayInfo, 2, false);
        dtReportInfo = (DTReportInfo) _is.read(cache_dtReportInfo, 3, false);

        // Parsing comes after all four reads because it needs both clientDataType and fillArgs. It
        // receives whatever those reads produced, even when tag 0 or 1 was absent.
        mData = SectionFillInfoParser.parseFillInfo(clientDataType, fillArgs);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(clientDataType, 0);
        if (null != fillArgs) {
            _os.write(fillArgs, 1);
        }
        if (null != displayInfo) {
            _os.write(displayInfo, 2);
        }
        if (null != dtReportInfo) {
            _os.write(dtReportInfo, 3);
        }

    }

    public SectionClientFillInfo(int clientDataType, byte[] fillArgs, SectionClientFillDisplayInfo displayInfo, DTReportInfo dtReportInfo) {
        this.clientDataType = clientDataType;
        this.fillArgs = fillArgs;
        this.displayInfo = displayInfo;
        this.dtReportInfo = dtReportInfo;
    }

    /**
     * These prototypes tell the reader what to build for tags 1 to 3. The one-byte array marks tag
     * 1 as a byte array.
     */
    static byte[] cache_fillArgs;

    static SectionClientFillDisplayInfo cache_displayInfo;

    static DTReportInfo cache_dtReportInfo;

    static {
        cache_fillArgs = new byte[1];
        cache_fillArgs[0] = (byte) 0;
        cache_displayInfo = new SectionClientFillDisplayInfo();
        cache_dtReportInfo = new DTReportInfo();
    }

}
