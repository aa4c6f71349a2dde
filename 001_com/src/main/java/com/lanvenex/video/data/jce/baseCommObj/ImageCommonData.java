/*
 * Carries the display data of one image card (image, titles, scores, tag lists, target, ids and
 * report blocks) and maps it to JCE tags 1 to 14 plus tag 100. No tag is required on read, so a
 * sparse stream still decodes. writeTo leaves out any null reference field but always writes the
 * three int fields. The static cache_ objects act as type templates for the nested structs and
 * list elements.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ImageCommonData extends JceStruct  implements Cloneable {
    private static final long serialVersionUID = 0L;
  
    public String imgUrl = "";

    public String title = "";

    public String subTitle = "";

    public int score = 0;

    public ArrayList<OttTagImage> stTags = null;

    static ArrayList<OttTagImage> cache_stTags = new ArrayList<OttTagImage>();

    static {
        // Each static block seeds one placeholder element; both run once, in source order, when
        // the class is initialized.
        cache_stTags.add(new OttTagImage());
    }

    public ArrayList<BOSquareTag> stBottomTags = null;
    
    static ArrayList<BOSquareTag> cache_stBottomTags = new ArrayList<BOSquareTag>();

    static {
        cache_stBottomTags.add(new BOSquareTag());
    }
    
    public TargetInfo target = null;
    
    static TargetInfo cache_target = new TargetInfo();
    
    public String cid = "";
    
    public String topicId = "";
    
    public ReportInfo reportInfo = null;
    
    static ReportInfo cache_reportInfo = new ReportInfo();
    
    // 图片标题
    public String thirdaryTitle = "";
    
    // 豆瓣评分
    public int douban_score = 0;
    
    // 副标题演员文本
    public String subTitleActor = "";
    
    /**
     * Defaults to 3 rather than 0; because readFrom passes the current value as the fallback, a
     * fresh object read from a stream without tag 14 keeps 3.
     */
    public int titleShowMode = 3;
    
    static int cache_titleShowMode = 0;
    
    // 点点上报信息
    public DTReportInfo dtReportInfo = null;
    
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();
            
    public ImageCommonData() {

    }

    /**
     * Assigns every argument directly, so passed lists and structs are shared with the caller
     * rather than copied.
     */
    public ImageCommonData(String imgUrl, String title, String subTitle, int score, ArrayList<OttTagImage> stTags,
    		ArrayList<BOSquareTag> stBottomTags, TargetInfo target, String cid, String topicId, ReportInfo reportInfo,
    		String thirdaryTitle, int douban_score, String subTitleActor, int titleShowMode, DTReportInfo dtReportInfo) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.subTitle = subTitle;
        this.score = score;
        this.stTags = stTags;
        this.stBottomTags = stBottomTags;
        this.target = target;
        this.cid = cid;
        this.topicId = topicId;
        this.reportInfo = reportInfo;
        this.thirdaryTitle = thirdaryTitle;
        this.douban_score = douban_score;
        this.subTitleActor = subTitleActor;
        this.titleShowMode = titleShowMode;
        this.dtReportInfo = dtReportInfo;
    }


    @Override
    public void readFrom(JceInputStream _is) {
        // Every tag here is read as optional, so no single field is needed for decoding to
        // succeed.
        imgUrl = _is.readString(1, false);
        title = _is.readString(2, false);
        subTitle = _is.readString(3, false);
        score = _is.read(score, 4, false);
        stTags = (ArrayList<OttTagImage>) _is.read(cache_stTags, 5, false);
        stBottomTags = (ArrayList<BOSquareTag>)(_is.read(cache_stBottomTags, 6, false));
        target = (TargetInfo) _is.read(cache_target, 7, false);
        cid = _is.readString(8, false);
        topicId = _is.readString(9, false);
        reportInfo = (ReportInfo) _is.read(cache_reportInfo, 10, false);
        thirdaryTitle = _is.readString(11, false);
        douban_score = _is.read(douban_score, 12, false);
        subTitleActor = _is.readString(13, false);
        titleShowMode = _is.read(titleShowMode, 14, false);
        // dtReportInfo sits at tag 100, leaving 15 to 99 free; the number must match the one used
        // in writeTo.
        dtReportInfo = (DTReportInfo) _is.read(cache_dtReportInfo, 100, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != imgUrl) {
            _os.write(imgUrl, 1);
        }
        if (null != title) {
            _os.write(title, 2);
        }
        if (null != subTitle) {
            _os.write(subTitle, 3);
        }
        // score, douban_score and titleShowMode are ints and are always written, so a default
        // object still sends 0, 0 and 3 under tags 4, 12 and 14.
        _os.write(score, 4);
        if (null != stTags) {
        	_os.write(stTags, 5);
        }
        
        if (null != stBottomTags) {
        	_os.write(stBottomTags, 6);
        }
        
        if (null != target) {
        	_os.write(target, 7);
        }
        
        if (null != cid) {
        	_os.write(cid, 8);
        }
        
        if (null != topicId) {
        	_os.write(topicId, 9);
        }
        
        if (null != reportInfo) {
        	_os.write(reportInfo, 10);
        }
        
        if (null != thirdaryTitle) {
        	_os.write(thirdaryTitle, 11);
        }
        
        _os.write(douban_score, 12);
        
        if (null != subTitleActor) {
        	_os.write(subTitleActor, 13);
        }
        
        _os.write(titleShowMode, 14);
        
        if (null != dtReportInfo) {
        	_os.write(dtReportInfo, 100);
        }
    }
}
