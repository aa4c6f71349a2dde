/*
 * Describes a list of videos for display: UI settings, the main and extra video lists, navigation
 * labels, batch data, an action, report data, panel and cover details, and several play flags.
 * readFrom decodes eighteen tags, 0 to 17, in ascending order, using the static cache_ objects as
 * type templates, and writeTo follows the same order. Tags 0 and 1 are required on read and are
 * written unconditionally. The four booleans are always written, and every other object field is
 * written only when non-null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.baseCommObj.Cover;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class VideoDataListViewInfo extends JceStruct {

    /**
     * These static decode templates are shared by all instances. The list templates are seeded
     * with one element each in the static block.
     */
    static VideoUIInfo cache_videoUIInfo = new VideoUIInfo();
    static ArrayList<Video> cache_videoList = new ArrayList<>();
    static ArrayList<String> cache_navigations = new ArrayList<>();
    static BatchData cache_batchData = new BatchData();
    static Action cache_action = new Action();
    static ReportInfo cache_commReportInfo = new ReportInfo();
    static DTReportInfo cache_commDTReportInfo = new DTReportInfo();
    static ArrayList<Video> cache_extVideoList = new ArrayList<>();
    static LiveMultiAngleParam cache_liveMultiAngleParam = new LiveMultiAngleParam();
    static ArrayList<ItemInfo> cache_leftButtons = new ArrayList<>();
    static Cover cache_coverInfo = new Cover();

    private static final long serialVersionUID = 0;
    public VideoUIInfo videoUIInfo = null;
    public ArrayList<Video> videoList = null;
    public ArrayList<String> navigations = null;
    public BatchData batchData = null;
    public Action action = null;
    public boolean play = false;
    public ReportInfo commReportInfo = null;
    public DTReportInfo commDTReportInfo = null;
    /**
     * Defaults to true, unlike the other flags, so a fresh instance decoded from a stream without
     * tag 8 reports continuePlay as true.
     */
    public boolean continuePlay = true;
    public ArrayList<Video> extVideoList = null;
    public String listTitle = "";
    public LiveMultiAngleParam liveMultiAngleParam = null;
    public boolean panelBound = false;
    public ArrayList<ItemInfo> leftButtons = null;
    public String panelId = "";
    public String cid = "";
    public boolean needRefresh = false;
    public Cover coverInfo = null;

    public VideoDataListViewInfo() {
    }

    /**
     * Arguments follow tag order 0 through 17. The lists and objects are stored by reference as
     * given, so the instance shares them with the caller.
     */
    public VideoDataListViewInfo(VideoUIInfo videoUIInfo, ArrayList<Video> videoList, ArrayList<String> navigations, BatchData batchData, Action action, boolean play, ReportInfo commReportInfo, DTReportInfo commDTReportInfo, boolean continuePlay, ArrayList<Video> extVideoList, String listTitle,
            LiveMultiAngleParam liveMultiAngleParam, boolean panelBound, ArrayList<ItemInfo> leftButtons, String panelId, String cid, boolean needRefresh, Cover coverInfo) {
        this.videoUIInfo = videoUIInfo;
        this.videoList = videoList;
        this.navigations = navigations;
        this.batchData = batchData;
        this.action = action;
        this.play = play;
        this.commReportInfo = commReportInfo;
        this.commDTReportInfo = commDTReportInfo;
        this.continuePlay = continuePlay;
        this.extVideoList = extVideoList;
        this.listTitle = listTitle;
        this.liveMultiAngleParam = liveMultiAngleParam;
        this.panelBound = panelBound;
        this.leftButtons = leftButtons;
        this.panelId = panelId;
        this.cid = cid;
        this.needRefresh = needRefresh;
        this.coverInfo = coverInfo;
    }

    static {
        // One element per list lets the reader learn each element type: Video for both video
        // lists, String for navigations and ItemInfo for leftButtons. The empty string only marks
        // the String type.
        cache_videoList.add(new Video());

        cache_navigations.add("");

        cache_extVideoList.add(new Video());

        cache_leftButtons.add(new ItemInfo());

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tags 0 and 1 are required, so a stream missing the UI info or the main video list fails
        // to decode. All later tags are optional.
        this.videoUIInfo = (VideoUIInfo) jceInputStream.read(cache_videoUIInfo, 0, true);
        this.videoList = (ArrayList) jceInputStream.read(cache_videoList, 1, true);
        this.navigations = (ArrayList) jceInputStream.read(cache_navigations, 2, false);
        this.batchData = (BatchData) jceInputStream.read(cache_batchData, 3, false);
        this.action = (Action) jceInputStream.read(cache_action, 4, false);
        // Each boolean read passes its current value as the fallback, so an absent tag keeps the
        // field's default: false for play, panelBound and needRefresh, and true for continuePlay.
        this.play = jceInputStream.read(this.play, 5, false);
        this.commReportInfo = (ReportInfo) jceInputStream.read(cache_commReportInfo, 6, false);
        this.commDTReportInfo = (DTReportInfo) jceInputStream.read(cache_commDTReportInfo, 7, false);
        this.continuePlay = jceInputStream.read(this.continuePlay, 8, false);
        // extVideoList and videoList share the Video element type but use separate templates and
        // separate tags, 9 and 1.
        this.extVideoList = (ArrayList) jceInputStream.read(cache_extVideoList, 9, false);
        this.listTitle = jceInputStream.readString(10, false);
        this.liveMultiAngleParam = (LiveMultiAngleParam) jceInputStream.read(cache_liveMultiAngleParam, 11, false);
        this.panelBound = jceInputStream.read(this.panelBound, 12, false);
        this.leftButtons = (ArrayList) jceInputStream.read(cache_leftButtons, 13, false);
        this.panelId = jceInputStream.readString(14, false);
        this.cid = jceInputStream.readString(15, false);
        this.needRefresh = jceInputStream.read(this.needRefresh, 16, false);
        this.coverInfo = (Cover) jceInputStream.read(cache_coverInfo, 17, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The required fields are written without a null check, mirroring their required reads.
        jceOutputStream.write(this.videoUIInfo, 0);
        jceOutputStream.write(this.videoList, 1);
        ArrayList<String> navigations = this.navigations;
        if (navigations != null) {
            jceOutputStream.write(navigations, 2);
        }
        BatchData batchData = this.batchData;
        if (batchData != null) {
            jceOutputStream.write(batchData, 3);
        }
        Action action = this.action;
        if (action != null) {
            jceOutputStream.write(action, 4);
        }
        // Booleans are written even when they hold their defaults, so a reader always sees tags 5,
        // 8, 12 and 16 from this writer.
        jceOutputStream.write(this.play, 5);
        ReportInfo commReportInfo = this.commReportInfo;
        if (commReportInfo != null) {
            jceOutputStream.write(commReportInfo, 6);
        }
        DTReportInfo commDTReportInfo = this.commDTReportInfo;
        if (commDTReportInfo != null) {
            jceOutputStream.write(commDTReportInfo, 7);
        }
        jceOutputStream.write(this.continuePlay, 8);
        // Optional object fields are skipped when null, which leaves their tags absent, and the
        // reader then keeps the fallback given in readFrom.
        ArrayList<Video> extVideoList = this.extVideoList;
        if (extVideoList != null) {
            jceOutputStream.write(extVideoList, 9);
        }
        String listTitle = this.listTitle;
        if (listTitle != null) {
            jceOutputStream.write(listTitle, 10);
        }
        LiveMultiAngleParam liveMultiAngleParam = this.liveMultiAngleParam;
        if (liveMultiAngleParam != null) {
            jceOutputStream.write(liveMultiAngleParam, 11);
        }
        jceOutputStream.write(this.panelBound, 12);
        ArrayList<ItemInfo> leftButtons = this.leftButtons;
        if (leftButtons != null) {
            jceOutputStream.write(leftButtons, 13);
        }
        String panelId = this.panelId;
        if (panelId != null) {
            jceOutputStream.write(panelId, 14);
        }
        String cid = this.cid;
        if (cid != null) {
            jceOutputStream.write(cid, 15);
        }
        // needRefresh and coverInfo close the struct, with coverInfo at tag 17, the highest tag
        // written.
        jceOutputStream.write(this.needRefresh, 16);
        Cover coverInfo = this.coverInfo;
        if (coverInfo != null) {
            jceOutputStream.write(coverInfo, 17);
        }
    }
}
