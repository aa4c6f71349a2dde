/*
 * Holds the control data for one cover as a Jce struct: identifiers, title and image strings, pay
 * and restriction fields, report info, panel and button data, session strings and reward settings.
 * readFrom fills each field from its fixed tag and writeTo emits the same tags, so both methods
 * must keep each field on the same tag number. The static cache_ objects are created once in the
 * static block and shared by all instances, and readFrom passes them to the stream only as type
 * templates. Only tag 0, coverId, is required on read; every other tag may be absent.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.FreqLimitInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SpecificLicenseInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tags run from 0 to 27 with tag 5 bound to no field, so a tag-5 value in incoming data is skipped
 * on read and nothing is written under tag 5.
 */
public final class CoverControlInfo extends JceStruct {
   /**
    * Type templates that readFrom hands to the stream; because they are static, one set is shared
    * by every instance and every thread.
    */
   static CoverPrePlayInfo cache_prePlayInfo;
   static PlayRestriction cache_playRestriction;
   static StarVipInfo cache_starVipInfo;
   static ReportInfo cache_reportInfo;
   static int cache_varietyType;
   static ArrayList<VirtualControlInfo> cache_virtualControlInfos;
   static SpecificLicenseInfo cache_specificLicenseInfo;
   static DTReportInfo cache_dtReportInfo;
   static ButtonForPlayerCard cache_buttonForPlayerCard;
   static CoverSidePanelDetailInfo cache_sidePanelDetailInfo;
   static ArrayList<HalfScreenPanelShowInfo> cache_halfScreenPanelShowInfoList;
   static HighQualityInfo cache_highQualityInfo;
   static int cache_updateStatus;
   static Map<String, String> cache_sessionInfos;
   static FreqLimitInfo cache_rewardDialogFreqLimiter;
   private static final long serialVersionUID = 0L;
   /**
    * Strings start empty and object fields start null; writeTo leaves out any string or object
    * field that is null, so setting one to null drops its tag from the output.
    */
   public String coverId = "";
   public CoverPrePlayInfo prePlayInfo = null;
   public String title = "";
   /**
    * The int fields paystatus, type, varietyType and updateStatus have no null state, so writeTo
    * always emits them, even when they are 0.
    */
   public int paystatus = 0;
   public PlayRestriction playRestriction = null;
   public String columnId = "";
   public int type = 0;
   public String imageUrl = "";
   public StarVipInfo starVipInfo = null;
   public ReportInfo reportInfo = null;
   public int varietyType = 0;
   public String imageUrlHz = "";
   public ArrayList<VirtualControlInfo> virtualControlInfos = null;
   public SpecificLicenseInfo specificLicenseInfo = null;
   public DTReportInfo dtReportInfo = null;
   public ButtonForPlayerCard buttonForPlayerCard = null;
   public CoverSidePanelDetailInfo sidePanelDetailInfo = null;
   public String playDefinition = "";
   public String prePlayVid = "";
   public String pageContentVid = "";
   public ArrayList<HalfScreenPanelShowInfo> halfScreenPanelShowInfoList = null;
   public HighQualityInfo highQualityInfo = null;
   public int updateStatus = 0;
   public Map<String, String> sessionInfos = null;
   public String rewardAdInfo = "";
   public FreqLimitInfo rewardDialogFreqLimiter = null;
   public String pipTips = "";

   public CoverControlInfo() {
   }

   /**
    * Stores every argument directly with no null or empty checks, so a null string passed here
    * replaces the empty default and writeTo will then leave out that tag.
    */
   public CoverControlInfo(String coverId, CoverPrePlayInfo prePlayInfo, String title, int paystatus, PlayRestriction playRestriction, String columnId, int type, String imageUrl, StarVipInfo starVipInfo, ReportInfo reportInfo, int varietyType, String imageUrlHz, ArrayList<VirtualControlInfo> virtualControlInfos, SpecificLicenseInfo specificLicenseInfo, DTReportInfo dtReportInfo, ButtonForPlayerCard buttonForPlayerCard, CoverSidePanelDetailInfo sidePanelDetailInfo, String playDefinition, String prePlayVid, String pageContentVid, ArrayList<HalfScreenPanelShowInfo> halfScreenPanelShowInfoList, HighQualityInfo highQualityInfo, int updateStatus, Map<String, String> sessionInfos, String rewardAdInfo, FreqLimitInfo rewardDialogFreqLimiter, String pipTips) {
      this.coverId = coverId;
      this.prePlayInfo = prePlayInfo;
      this.title = title;
      this.paystatus = paystatus;
      this.playRestriction = playRestriction;
      this.columnId = columnId;
      this.type = type;
      this.imageUrl = imageUrl;
      this.starVipInfo = starVipInfo;
      this.reportInfo = reportInfo;
      this.varietyType = varietyType;
      this.imageUrlHz = imageUrlHz;
      this.virtualControlInfos = virtualControlInfos;
      this.specificLicenseInfo = specificLicenseInfo;
      this.dtReportInfo = dtReportInfo;
      this.buttonForPlayerCard = buttonForPlayerCard;
      this.sidePanelDetailInfo = sidePanelDetailInfo;
      this.playDefinition = playDefinition;
      this.prePlayVid = prePlayVid;
      // the pageContentVid argument is stored as given
      this.pageContentVid = pageContentVid;
      this.halfScreenPanelShowInfoList = halfScreenPanelShowInfoList;
      this.highQualityInfo = highQualityInfo;
      this.updateStatus = updateStatus;
      this.sessionInfos = sessionInfos;
      this.rewardAdInfo = rewardAdInfo;
      this.rewardDialogFreqLimiter = rewardDialogFreqLimiter;
      this.pipTips = pipTips;
   }

   /**
    * Reads tags in ascending order because the stream scans forward to find each tag; moving a
    * lower tag after a higher one would leave it unreachable. If tag 0 is missing, the stream
    * raises a decode error and none of the later fields are read.
    */
   public void readFrom(JceInputStream stream) {
      this.coverId = stream.readString(0, true);
      this.prePlayInfo = (CoverPrePlayInfo)stream.read(cache_prePlayInfo, 1, false);
      this.title = stream.readString(2, false);
      // Int reads pass the field's current value as the fallback, so an absent tag 3 leaves
      // paystatus unchanged, for example 0 on a fresh instance.
      this.paystatus = stream.read(this.paystatus, 3, false);
      this.playRestriction = (PlayRestriction)stream.read(cache_playRestriction, 4, false);
      this.columnId = stream.readString(6, false);
      this.type = stream.read(this.type, 7, false);
      this.imageUrl = stream.readString(8, false);
      this.starVipInfo = (StarVipInfo)stream.read(cache_starVipInfo, 9, false);
      this.reportInfo = (ReportInfo)stream.read(cache_reportInfo, 10, false);
      this.varietyType = stream.read(this.varietyType, 11, false);
      this.imageUrlHz = stream.readString(12, false);
      // The template list holds one VirtualControlInfo so the stream knows each element's type;
      // the raw ArrayList cast is unchecked.
      this.virtualControlInfos = (ArrayList)stream.read(cache_virtualControlInfos, 13, false);
      this.specificLicenseInfo = (SpecificLicenseInfo)stream.read(cache_specificLicenseInfo, 14, false);
      this.dtReportInfo = (DTReportInfo)stream.read(cache_dtReportInfo, 15, false);
      this.buttonForPlayerCard = (ButtonForPlayerCard)stream.read(cache_buttonForPlayerCard, 16, false);
      this.sidePanelDetailInfo = (CoverSidePanelDetailInfo)stream.read(cache_sidePanelDetailInfo, 17, false);
      this.playDefinition = stream.readString(18, false);
      this.prePlayVid = stream.readString(19, false);
      this.pageContentVid = stream.readString(20, false);
      this.halfScreenPanelShowInfoList = (ArrayList)stream.read(cache_halfScreenPanelShowInfoList, 21, false);
      this.highQualityInfo = (HighQualityInfo)stream.read(cache_highQualityInfo, 22, false);
      this.updateStatus = stream.read(this.updateStatus, 23, false);
      // The template map's single String-to-String entry gives the stream the key and value types
      // to decode.
      this.sessionInfos = (Map)stream.read(cache_sessionInfos, 24, false);
      this.rewardAdInfo = stream.readString(25, false);
      this.rewardDialogFreqLimiter = (FreqLimitInfo)stream.read(cache_rewardDialogFreqLimiter, 26, false);
      this.pipTips = stream.readString(27, false);
   }

   /**
    * Emits tags in the same ascending order that readFrom expects, skipping null objects and
    * strings but always writing coverId and the int fields.
    */
   public void writeTo(JceOutputStream stream) {
      // coverId is the one required tag, so it is written without a null check, which keeps tag 0
      // present for readFrom.
      stream.write(this.coverId, 0);
      if(this.prePlayInfo != null) {
         stream.write(this.prePlayInfo, 1);
      }

      if(this.title != null) {
         stream.write(this.title, 2);
      }

      stream.write(this.paystatus, 3);
      if(this.playRestriction != null) {
         stream.write(this.playRestriction, 4);
      }

      // columnId goes straight to tag 6, matching readFrom, which also has no tag 5.
      if(this.columnId != null) {
         stream.write(this.columnId, 6);
      }

      stream.write(this.type, 7);
      if(this.imageUrl != null) {
         stream.write(this.imageUrl, 8);
      }

      if(this.starVipInfo != null) {
         stream.write(this.starVipInfo, 9);
      }

      if(this.reportInfo != null) {
         stream.write(this.reportInfo, 10);
      }

      stream.write(this.varietyType, 11);
      if(this.imageUrlHz != null) {
         stream.write(this.imageUrlHz, 12);
      }

      if(this.virtualControlInfos != null) {
         stream.write(this.virtualControlInfos, 13);
      }

      if(this.specificLicenseInfo != null) {
         stream.write(this.specificLicenseInfo, 14);
      }

      if(this.dtReportInfo != null) {
         stream.write(this.dtReportInfo, 15);
      }

      if(this.buttonForPlayerCard != null) {
         stream.write(this.buttonForPlayerCard, 16);
      }

      if(this.sidePanelDetailInfo != null) {
         stream.write(this.sidePanelDetailInfo, 17);
      }

      if(this.playDefinition != null) {
         stream.write(this.playDefinition, 18);
      }

      if(this.prePlayVid != null) {
         stream.write(this.prePlayVid, 19);
      }

      if(this.pageContentVid != null) {
         stream.write(this.pageContentVid, 20);
      }

      if(this.halfScreenPanelShowInfoList != null) {
         stream.write(this.halfScreenPanelShowInfoList, 21);
      }

      if(this.highQualityInfo != null) {
         stream.write(this.highQualityInfo, 22);
      }

      stream.write(this.updateStatus, 23);
      if(this.sessionInfos != null) {
         stream.write(this.sessionInfos, 24);
      }

      if(this.rewardAdInfo != null) {
         stream.write(this.rewardAdInfo, 25);
      }

      if(this.rewardDialogFreqLimiter != null) {
         stream.write(this.rewardDialogFreqLimiter, 26);
      }

      if(this.pipTips != null) {
         stream.write(this.pipTips, 27);
      }

   }

   static {
      // Creates the shared templates once at class load, so they exist before any readFrom call
      // passes them to the stream.
      cache_prePlayInfo = new CoverPrePlayInfo();
      cache_playRestriction = new PlayRestriction();
      cache_starVipInfo = new StarVipInfo();
      cache_reportInfo = new ReportInfo();
      cache_varietyType = 0;
      cache_virtualControlInfos = new ArrayList();
      // One element is added so the list template carries its element type for decoding; the
      // half-screen panel list below gets the same treatment.
      VirtualControlInfo virtualControlInfo = new VirtualControlInfo();
      cache_virtualControlInfos.add(virtualControlInfo);
      cache_specificLicenseInfo = new SpecificLicenseInfo();
      cache_dtReportInfo = new DTReportInfo();
      cache_buttonForPlayerCard = new ButtonForPlayerCard();
      cache_sidePanelDetailInfo = new CoverSidePanelDetailInfo();
      cache_halfScreenPanelShowInfoList = new ArrayList();
      HalfScreenPanelShowInfo panelShowInfo = new HalfScreenPanelShowInfo();
      cache_halfScreenPanelShowInfoList.add(panelShowInfo);
      cache_highQualityInfo = new HighQualityInfo();
      cache_updateStatus = 0;
      // The map template gets one entry with a String key and a String value, so the stream can
      // take both types from it.
      cache_sessionInfos = new HashMap();
      String emptyEntry = "";
      cache_sessionInfos.put(emptyEntry, emptyEntry);
      cache_rewardDialogFreqLimiter = new FreqLimitInfo();
   }
}
