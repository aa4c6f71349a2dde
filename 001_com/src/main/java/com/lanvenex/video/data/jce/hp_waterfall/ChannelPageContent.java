/*
 * Carries one channel page's payload as a JCE struct. It holds a channel id, a page context string
 * and the list of SectionInfo sections, plus optional extras: a background picture, channel type,
 * preload count, ad slot list, background config string, client backup config, common page info
 * and a raw byte cache. readFrom and writeTo use the same tag numbers. These skip 4 and 5 and jump
 * to 100 through 102, so any new field needs a matching tag on both sides. Tags 0 to 2 are
 * required on read and written without a check.
 */
package com.lanvenex.video.data.jce.hp_waterfall;

import com.lanvenex.video.data.jce.tvVideoSuper.PageCommonInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ChannelPageContent extends JceStruct {



    public String channelId = "";
    public String pagecontext = "";
    public ArrayList<SectionInfo> curPageContent = null;
    public BackGroundPic backgroundPic = null;
    public int channelType = 0;
    public int preLoadSectionNum = 0;
    public ArrayList<PageAdTypeInfo> pageAdInfoList = null;
    public String homeChosenBgCfg = "";
    public ClientBackupConfig clientBackupConfig = null;
    public PageCommonInfo commonInfo = null;
    public byte[] pageCache = null;

  

    /**
     * Each static list holds one sample element, so the stream can tell the element type to build
     * for tag 2 (SectionInfo) and tag 8 (PageAdTypeInfo).
     */
    static ArrayList<SectionInfo> cache_curPageContent = new ArrayList<>();

    static {
        cache_curPageContent.add(new SectionInfo());
    }
    static BackGroundPic cache_backgroundPic = new BackGroundPic();
    static int cache_channelType = 0;
    static ArrayList<PageAdTypeInfo> cache_pageAdInfoList = new ArrayList<>();

    static {
        cache_pageAdInfoList.add(new PageAdTypeInfo());
    }
    static ClientBackupConfig cache_clientBackupConfig = new ClientBackupConfig();
    static PageCommonInfo cache_commonInfo = new PageCommonInfo();
    /**
     * This one-byte array only marks tag 102 as a byte array for decoding.
     */
    static byte[] cache_pageCache = new byte[] { 0 };
    private static final long serialVersionUID = 0;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // A stream missing tag 0, 1 or 2 fails here, because those tags are read as required.
        channelId = jceInputStream.readString(0, true);
        pagecontext = jceInputStream.readString(1, true);
        curPageContent = (ArrayList<SectionInfo>) jceInputStream.read(cache_curPageContent, 2, true);
        backgroundPic = (BackGroundPic)jceInputStream.read(cache_backgroundPic, 3, false);
        // channelType and preLoadSectionNum keep their current values when tags 6 or 7 are absent.
        channelType = jceInputStream.read(channelType, 6, false);
        preLoadSectionNum = jceInputStream.read(preLoadSectionNum, 7, false);
        pageAdInfoList = (ArrayList<PageAdTypeInfo>)jceInputStream.read(cache_pageAdInfoList, 8, false);
        homeChosenBgCfg = jceInputStream.readString(9, false);
        clientBackupConfig = (ClientBackupConfig) jceInputStream.read(cache_clientBackupConfig, 100, false);
        commonInfo = (PageCommonInfo) jceInputStream.read(cache_commonInfo, 101, false);
        pageCache = jceInputStream.read(cache_pageCache, 102, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // channelId, pagecontext and curPageContent are written with no null check, so callers
        // should set them before writing, as readers require these tags.
        jceOutputStream.write(channelId, 0);
        jceOutputStream.write(pagecontext, 1);
        jceOutputStream.write(curPageContent, 2);
        if (null != backgroundPic) {
            jceOutputStream.write(backgroundPic, 3);
        }
        jceOutputStream.write(channelType, 6);
        jceOutputStream.write(preLoadSectionNum, 7);
        if (null != pageAdInfoList) {
            jceOutputStream.write(pageAdInfoList, 8);
        }
        if (null != homeChosenBgCfg) {
            jceOutputStream.write(homeChosenBgCfg, 9);
        }
        if (null != clientBackupConfig) {
            jceOutputStream.write(clientBackupConfig, 100);
        }
        if (null != commonInfo) {
            jceOutputStream.write(commonInfo, 101);
        }
        if (null != pageCache) {
            jceOutputStream.write(pageCache, 102);
        }
    }
}
