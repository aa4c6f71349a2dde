/*
 * Copies a parsed getinfo response into a VideoInfo, with each public method handling one part:
 * play URLs, common video fields, logos and subtitles, and definitions. dealJceUrl turns each URL
 * node into a section and a clip URL and takes backup URLs from the first node only. It then
 * builds the play URL through processxmlurl, which must run after the clip URLs and sections are
 * stored because it reads them back from the VideoInfo. The other methods write independent
 * fields, and each logs what it copied under the same tag.
 */
package com.tencent.qqlive.mediaplayer.utils;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.plugin.Logo;
import com.tencent.qqlive.mediaplayer.plugin.SubTitle;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;
import com.tencent.qqlive.ona.protocol.jce.TVK_FormatNode;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;
import com.tencent.qqlive.ona.protocol.jce.TVK_URLNode;

public class JceUtils {
	
	/**
	 * jce 信息中视频url处理 ，包含 是否有返回如果有获取每段url ，duration，filesize ,保存为地址 
	 * 如果只是一个地址，地址信息只有一个
	 * 把这部分信息保存到videoinfo中 ，多段信息使用VideoInfo.Section保存 
	 * @param videoInfo
	 * @param getInfoReponse
	 */
	public static void dealJceUrl(VideoInfo videoInfo, TVK_GetInfoResponse getInfoReponse){
		
		if(getInfoReponse.urlList != null && getInfoReponse.urlList.size() > 0) {
			// One slot per URL node; a node with no URLs leaves its slot null, which then prints
			// as "null" in the log.
			String clipUrl[] = new String[getInfoReponse.urlList.size()];
			String printStr = "";
			for(int i=0;i<getInfoReponse.urlList.size();i++){
				TVK_URLNode node = getInfoReponse.urlList.get(i);
				VideoInfo.Section section = new VideoInfo.Section();
				section.setDuration(node.duration);
				section.setVbkeyId(node.keyID);
				// The cast keeps only the low 32 bits of the file size, so a size of 2^31 bytes or
				// more does not keep its value.
				section.setSize((int)node.fileSize);
				videoInfo.addSectionItem(section);
				if(node.urlList != null && node.urlList.size() > 0){
				    // Only a node's first URL becomes its clip URL; for the first node the
				    // remaining URLs become the backups.
				    clipUrl[i] = node.urlList.get(0).url;
				}
				if(i == 0) {
					// save bak url
					videoInfo.setBackPlayUrl(dealBakUrl(videoInfo, node));
				}
				printStr +="::duration = " + node.duration + "::keyid=" + node.keyID + "::filesize=" + node.fileSize +"::first clip=" + clipUrl[i];
			}
			videoInfo.setClipUrl(clipUrl);
			// Must follow setClipUrl and the section loop, since processxmlurl reads both back
			// from videoInfo.
			videoInfo.setPlayUrl(processxmlurl(videoInfo));
			QLogUtil.printTag("JCEUtils", 0, 40, "MediaPlayerMgr", "jce deal url:" + printStr);

		}
		
	}
	
	/**
	 * Returns the first clip URL when there is at most one section, otherwise an XML list with one
	 * CLIPINFO per section that pairs its duration, size and clip URL by index. The section count
	 * comes from the whole section list, so the clip URL array needs at least as many entries as
	 * that list has sections.
	 */
	private static String processxmlurl(VideoInfo videoInfo) {
		String playurl="";
		if(videoInfo.getSectionList() == null || videoInfo.getSectionList().size() <= 1){
			playurl = videoInfo.getClipUrl()[0];
		} else {
    		StringBuffer buffer = new StringBuffer();
    		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    		buffer.append("<CLIPMP4><VERSION>2</VERSION><CLIPSINFO>");
    		
    		for(int i = 0; i < videoInfo.getSectionList().size(); i++)
    		{
    			buffer.append("<CLIPINFO>");
    			buffer.append("<DURATION>");
    			// Duration is multiplied by one million and truncated, e.g. 2.5 becomes 2500000.
    			buffer.append(String.valueOf((long) (videoInfo.getSectionList().get(i).getDuration() * 1000.0 * 1000.0)));
    			buffer.append("</DURATION>");
    			buffer.append("<CLIPSIZE>");
    			buffer.append(String.valueOf(videoInfo.getSectionList().get(i).getSize()));
    			buffer.append("</CLIPSIZE>");
    			buffer.append("<URL>");
    			buffer.append(videoInfo.getClipUrl()[i]);
    			buffer.append("</URL>");
    			buffer.append("</CLIPINFO>");
    		}
    		buffer.append("</CLIPSINFO></CLIPMP4>");
    		playurl = buffer.toString();
		}
		return playurl;
		
	}

	/**
	 * Returns every URL of the node after the first, e.g. a node with three URLs gives a two-entry
	 * array of its second and third; with zero or one URL it returns null.
	 */
	private static String[] dealBakUrl(VideoInfo videoInfo, TVK_URLNode node){
		String[] bakUrl = null;
		if(node.urlList != null && node.urlList.size() > 1) {
			bakUrl = new String[node.urlList.size()-1];
			for(int i = 1; i < node.urlList.size();i++ ) {
				bakUrl[i-1] = node.urlList.get(i).url;
			}
		}
		return bakUrl;
	}
	
	/**
	 * 处理jcd的通用信息
	 * @param videoInfo
	 * @param getInfoReponse
	 */
	public static void dealJceCommon(VideoInfo videoInfo, TVK_GetInfoResponse getInfoReponse){
		// Requires vidNode and baseInfo to be non-null, since both are read without a check.
		videoInfo.setVid(getInfoReponse.vidNode.vid);
		videoInfo.setmTitle(getInfoReponse.vidNode.title);
		videoInfo.setIFlag(getInfoReponse.vidNode.iFlag);
		videoInfo.setActionUrl(getInfoReponse.vidNode.action);
		
		// 类型 1 或者 3 单个文件,ckey返回clip =1,2,3,4 多个文件
		if (getInfoReponse.vidNode.containerType == 1){
			if (getInfoReponse.vidNode.clipNum > 1 ){
				videoInfo.setDownloadType(4);
			} else {
				videoInfo.setDownloadType(1);
			}
		} else if (getInfoReponse.vidNode.containerType == 3){
			videoInfo.setDownloadType(3);
		}
		
		videoInfo.setStartPos(getInfoReponse.vidNode.head);
		videoInfo.setEndPos(getInfoReponse.vidNode.tail);
		videoInfo.setPrePlayTime(getInfoReponse.vidNode.preview);
		videoInfo.setPayCh(getInfoReponse.vidNode.limit);
		// 状态
		videoInfo.setMediaVideoState(getInfoReponse.vidNode.mediaStatus);
		// A limit of 0 gives st 2 and any other limit gives 8; the same limit is also stored as
		// the pay channel and as mLimit.
		if(getInfoReponse.vidNode.limit == 0) {
			videoInfo.setSt(2);
		} else {
			videoInfo.setSt(8);
		}
		videoInfo.setmLimit(getInfoReponse.vidNode.limit);
		videoInfo.setmStatus(getInfoReponse.vidNode.status);
		videoInfo.setDRMToken(getInfoReponse.vidNode.drmKey);
		videoInfo.setmLnk(getInfoReponse.vidNode.link);
		
		videoInfo.setWanIP(getInfoReponse.baseInfo.userIp);
		// picture list 
		videoInfo.setPictureList(getInfoReponse.pictureList);
		videoInfo.setmPLType(3);
		// The int cast drops any fractional part of the total time.
		videoInfo.setDuration((int)getInfoReponse.vidNode.totalTime);
		// The DRM key is written as "***" when present, so its value never enters the log.
		QLogUtil.printTag("JCEUtils", 0, 40, "MediaPlayerMgr", "jce common info:vid=" + getInfoReponse.vidNode.vid + "::title=" + getInfoReponse.vidNode.title 
				+ "::iftag=" + getInfoReponse.vidNode.iFlag + "::actionurl=" + getInfoReponse.vidNode.action  
				+ "::containertype=" + getInfoReponse.vidNode.containerType  
				+ "::clipnum=" +  getInfoReponse.vidNode.clipNum
				+ "::head=" + getInfoReponse.vidNode.head
				+ "::tail=" + getInfoReponse.vidNode.tail
				+ "::preview=" + getInfoReponse.vidNode.preview
				+ "::limit=" + getInfoReponse.vidNode.limit
				+ "::mediastate=" + getInfoReponse.vidNode.mediaStatus
				+ "::status=" + getInfoReponse.vidNode.status
				+ "::drmkey=" + (getInfoReponse.vidNode.drmKey == null ? "null" : "***")
				+ "::link=" + getInfoReponse.vidNode.link
				+ "::userip=" + getInfoReponse.baseInfo.userIp
				+ "::piclist=" + getInfoReponse.pictureList
				+ "::duration=" + getInfoReponse.vidNode.totalTime);

	}
	
	/**
	 * 处理logo & 字幕
	 * @param videoInfo
	 * @param getInfoReponse
	 */
	public static void dealJceWaterMark(VideoInfo videoInfo, TVK_GetInfoResponse getInfoReponse){
		// Each watermark becomes a Logo marked as shown, copying position, size, alpha, MD5 and
		// URL.
		if(getInfoReponse.watermarkList != null && getInfoReponse.watermarkList.size() > 0){
			String waterMark = "logo::";
	    	for(int i=0;i<getInfoReponse.watermarkList.size();i++){
	    		Logo logoInfo = new Logo();
	    		logoInfo.setX(getInfoReponse.watermarkList.get(i).x);
	    		logoInfo.setY(getInfoReponse.watermarkList.get(i).y);
	    		logoInfo.setWidth(getInfoReponse.watermarkList.get(i).w);
	    		logoInfo.setHeigth(getInfoReponse.watermarkList.get(i).h);
	    		logoInfo.setAlpha(getInfoReponse.watermarkList.get(i).a);
	    		logoInfo.setMd5(getInfoReponse.watermarkList.get(i).fileMD5);
	    		logoInfo.setLogoUrl(getInfoReponse.watermarkList.get(i).url);
	    		logoInfo.setShow(true);
	    		videoInfo.addLogo(logoInfo);
	    		waterMark+=String.valueOf((i+1)) + "x=" + getInfoReponse.watermarkList.get(i).x +"::y=" + getInfoReponse.watermarkList.get(i).y +"::w=" + getInfoReponse.watermarkList.get(i).w 
	    				+"::h=" + getInfoReponse.watermarkList.get(i).h +"::a=" + getInfoReponse.watermarkList.get(i).a 
	    				+"::filemd5=" + getInfoReponse.watermarkList.get(i).fileMD5 + "::url=" + getInfoReponse.watermarkList.get(i).url;
	    		
	    	}
			QLogUtil.printTag("JCEUtils", 0, 40, "MediaPlayerMgr", "jce logo url:" + waterMark);

		}
		
		// 字幕信息处理
		if(getInfoReponse.softList != null && getInfoReponse.softList.size() > 0){
			String subTitle = "subtitle::";
	    	// A subtitle with no URLs is still added, with its URL left unset and nothing logged
	    	// for it.
	    	for(int i=0;i<getInfoReponse.softList.size(); i++){
	    		SubTitle stitle = new SubTitle();
	    		stitle.setmName(getInfoReponse.softList.get(i).name);
	    		// The file name, not the display name, is stored as the key id.
	    		stitle.setmKeyId(getInfoReponse.softList.get(i).fileName);
	    		//取第一个作为字幕Url
	    		if(getInfoReponse.softList.get(i).urlList != null && getInfoReponse.softList.get(i).urlList.size() > 0){
	    			stitle.setmUrl(getInfoReponse.softList.get(i).urlList.get(0));
	    			subTitle += "::subtitle name =" + getInfoReponse.softList.get(i).fileName 
		    				+ "::sub url=" + getInfoReponse.softList.get(i).urlList.get(0);
	    		}
	    		videoInfo.addSubTitle(stitle);
				
			}
			QLogUtil.printTag("JCEUtils", 0, 40, "MediaPlayerMgr", "subtitle info:" + subTitle);

		}
	}
	
	/**
	 * Turns each format node into a DefnInfo and adds it to the definition list in response order.
	 * A node with selected 1 also becomes the current definition, and when it has detail, its
	 * size, codec, encryption and bitrate fill the VideoInfo. If more than one node is selected,
	 * the last one wins.
	 */
	public static void dealJceDefn(VideoInfo videoInfo, TVK_GetInfoResponse getInfoReponse){
		
		if(getInfoReponse.formatList != null && getInfoReponse.formatList.size() > 0){
			String defnStr= "defn::";
	    	for(int i=0;i<getInfoReponse.formatList.size(); i++){
	    		TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
	    		TVK_FormatNode node = getInfoReponse.formatList.get(i);
	    		defn.setFileSize(node.fileSize);
	    		defn.setmDefn(node.name);
	    		defn.setmDefnId(node.formatID);
	    		defn.setmDefnName(Utils.convertDefnName(node.cname));
	    		//1:vip;0:none vip
	    		defn.setVip(node.tag==0?0 : 1);
	    		defn.setmVideoCodec(node.vFormat);
	    		defn.setmAudioCodec(node.aFormat);
	    		defn.setDrm(node.encrypt);
	    		if(node.selected == 1) {
	    			// set current defn info
	    			if(node.detail != null){
		    			videoInfo.setWidth(node.detail.width);
		    			videoInfo.setHeight(node.detail.height);
		    			if(node.detail.height != 0){
		    			    // e.g. 1280 by 720 gives about 1.778; a height of 0 gives 0 instead of
		    			    // dividing.
		    			    videoInfo.setWHRadio((float)node.detail.width / node.detail.height);
		    			} else {
		    				videoInfo.setWHRadio(0);
		    			}
		    			videoInfo.setSha(node.detail.sha);
		    			videoInfo.setFileName(node.detail.name);
		    			videoInfo.setFileSize(node.fileSize);
		    			videoInfo.setBitrate(String.valueOf(node.detail.bitrate));
		    			if(node.encrypt != 0) {
		    				videoInfo.setEncryptionVideo(true);
		    			} else {
		    				videoInfo.setEncryptionVideo(false);
		    			}
		    			videoInfo.setEnc(node.vFormat);
		    			// 2: hevc
		    			if(node.vFormat == 2){
		    				videoInfo.setIsHevc(true);
		    			}
		    			
		    			// Conversion type 9 gives media video type 1, any other gives 0.
		    			if(node.convType == 9){
		    				videoInfo.setMediaVideoType(1);
		    			} else {
		    				videoInfo.setMediaVideoType(0);
		    			}
		    			String defnLog = "currentdefn=" + node.name + "::width=" + node.detail.width 
				    			+ "::height=" + node.detail.height + "::sha=" + node.detail.sha + "::filename=" 
				    			+ node.detail.name + "::bitrate=" + node.detail.bitrate + "::encrypt=" + node.encrypt 
				    			+ "::enc=" + node.vFormat + "::convType=" + node.convType;
		    			QLogUtil.printTag("JCEUtils", 0, 40, "MediaPlayerMgr", "jce current defn url:" + defnLog);
	    			}
		    		// Runs even when detail is null, so the current definition is set without the
		    		// size and codec fields.
		    		videoInfo.setCurDefinition(defn);
		    		
		    	}
	    		
	    		videoInfo.addDefinition(defn);
	    		
	    		defnStr+=":: defn = " + node.name + "::defnid=" + node.formatID 
	    				+ "::defnname=" + node.cname + "::filesize" + node.fileSize
	    				+ "::vip=" + node.tag +"::selected=" + node.selected
	    				+ "::acodec=" + node.aFormat + "::vcodec=" + node.vFormat
	    				+ "::drm=" + node.encrypt;
	    		
	    	}
			QLogUtil.printTag("JCEUtils", 0, 40, "MediaPlayerMgr", "jce defn url:" + defnStr);
		}
		
	}

}
