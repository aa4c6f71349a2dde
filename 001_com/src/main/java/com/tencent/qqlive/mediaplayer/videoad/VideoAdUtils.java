/*
 * Turns ad video items into the play and cache payloads the player needs, and pushes per-video ad
 * settings into the ad SDK. The joint-play overloads build one XML string with a CLIPINFO per
 * item, using parseURL to split its URL. The single-play overloads return AdPlayUrlInfo lists
 * instead. PackOnlineUrlForDW writes each uncached item's array position as its index, parseDwXml
 * reads index values back from the cache's XML reply, and the overloads taking DwReturnVInfo lists
 * use a local URL for any item whose position matches one. setAdConfig fills the AppAdConfig
 * singleton and starts AdManager, while getMid caches an id in a static field.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.odk.player.StatConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.wrapper.SDKMgrWrapper;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 一些广告相关的配置参数
 */
public class VideoAdUtils
{
	/**
	 * Both constants are passed to QLogUtil.printTag in the log calls below; TAG equals the
	 * literal tag getMid uses.
	 */
	private static final String FILE_NAME = "VideoAdUtils.java";
	private static final String TAG = "MediaPlayerMgr";
	
	/**
	 * Shared by all callers; stays null or empty until StatConfig returns a non-empty value, and
	 * getMid retries the lookup while it is.
	 */
	private static String mid = null;
	
	/****************************
	 * 给元媒体播放器用的广告接口
	 * *************************/
	
	/**
	 * 打包多个广告视频信息
	 * 
	 * @param videoItems
	 * @return
	 * @throws Exception
	 */
	public static String PackUrlForJointPlay(AdVideoItem[] videoItems) throws Exception
	{
		// Only the first URL of each item is used, and parseURL's exception for an empty URL
		// propagates out, so no partial XML is returned. Duration is multiplied by 1000, e.g. 15
		// becomes <DURATION>15000</DURATION>.
		String strRet = new String();

		strRet = strRet + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		strRet = strRet + "<CLIPMP4>\n";
		strRet = strRet + "<ADURL>" + 1 + "</ADURL>\n";
		strRet = strRet + "<CLIPSINFO>\n";
		// An empty array still yields the header and an empty CLIPSINFO block.
		for (int ii = 0; ii < videoItems.length; ii++)
		{
			strRet = strRet + "<CLIPINFO>\n";
			strRet = strRet + parseURL(videoItems[ii].getUrlList().get(0));
			strRet = strRet + "<DURATION>";
			strRet = strRet + (videoItems[ii].getDuration() * 1000);
			strRet = strRet + "</DURATION>\n";
			strRet = strRet + "</CLIPINFO>\n";
		}
		strRet = strRet + "</CLIPSINFO>\n";
		strRet = strRet + "</CLIPMP4>\n";

		return strRet;
	} //PackUrlForJointPlay
	
	/**
	 * Fails on the first item whose first URL is empty, naming its index, so no list is returned.
	 * Unlike joint play, duration is copied unscaled.
	 */
	public static ArrayList<AdPlayUrlInfo> PackUrlForSinglePlay(AdVideoItem[] videoItems) throws Exception
	{
		ArrayList<AdPlayUrlInfo> infos = new ArrayList<AdPlayUrlInfo>();
		for (int ii = 0; ii < videoItems.length; ii++)
		{
			if (TextUtils.isEmpty(videoItems[ii].getUrlList().get(0)))
			{
				throw(new Exception("PackUrlForSinglePlay url is null, index: " + ii));
			}
			AdPlayUrlInfo info = new AdPlayUrlInfo();
			info.setPlayUrl(videoItems[ii].getUrlList().get(0));
			info.setDuration(videoItems[ii].getDuration());
			infos.add(info);
		}
		return infos;
	}
	
	
	/******************************************************
	 * 给元缓存接口用的，如果这个视频一部分是缓存好的，则用本地的
	 * @param videoItems
	 * @param dwVInfo
	 * @return
	 * @throws Exception
	 ******************************************************/
	public static String PackUrlForJointPlay(AdVideoItem[] videoItems, ArrayList<DwReturnVInfo> dwVInfo) throws Exception
	{
		String strRet = new String();
		boolean breakflag = false;

		strRet = strRet + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		strRet = strRet + "<CLIPMP4>\n";
		strRet = strRet + "<ADURL>" + 1 + "</ADURL>\n";
		strRet = strRet + "<CLIPSINFO>\n";
		for (int ii = 0; ii < videoItems.length; ii++)
		{
			// Reset per item so that a local match found for an earlier item does not suppress the
			// remote URL of this one.
			breakflag = false;
			if(dwVInfo != null)
			{
				// Scans the whole list for each item, and the first entry whose index equals the
				// array position wins; later duplicates are ignored. Entries whose index matches
				// no position are never used.
				for(DwReturnVInfo vInfo : dwVInfo)
				{
					if(ii == vInfo.getIndex())
					{
						strRet = strRet + "<CLIPINFO>\n";
						// The local URL also goes through parseURL, so an empty local URL throws
						// just as an empty remote one would.
						strRet = strRet + parseURL(vInfo.getLocalUrl());
						strRet = strRet + "<DURATION>";
						strRet = strRet + (videoItems[ii].getDuration() * 1000);
						strRet = strRet + "</DURATION>\n";
						strRet = strRet + "</CLIPINFO>\n";
						breakflag = true;
						break;	
					}
				}
			}
			
			// No local entry matched, so this falls back to the item's first remote URL, as the
			// one-argument overload does.
			if(!breakflag)
			{
				strRet = strRet + "<CLIPINFO>\n";
				strRet = strRet + parseURL(videoItems[ii].getUrlList().get(0));
				strRet = strRet + "<DURATION>";
				strRet = strRet + (videoItems[ii].getDuration() * 1000);
				strRet = strRet + "</DURATION>\n";
				strRet = strRet + "</CLIPINFO>\n";
			}
		}
		strRet = strRet + "</CLIPSINFO>\n";
		strRet = strRet + "</CLIPMP4>\n";

		return strRet;
	} //PackUrlForJointPlay
	
	/**
	 * 广告单个播放，已缓存的视频使用本地地址
	 * @param videoItems
	 * @param dwVInfo
	 */
	public static ArrayList<AdPlayUrlInfo> PackUrlForSinglePlay(AdVideoItem[] videoItems, ArrayList<DwReturnVInfo> dwVInfo)
	{
		// Unlike the one-argument overload, this one never checks URLs, so an empty local or
		// remote URL passes straight into the result.
		boolean breakflag = false;
		ArrayList<AdPlayUrlInfo> infos = new ArrayList<AdPlayUrlInfo>();
		for (int ii = 0; ii < videoItems.length; ii++)
		{
			breakflag = false;
			if(dwVInfo != null)
			{
				for(DwReturnVInfo vInfo : dwVInfo)
				{
					// Same matching as the joint-play overload: the first entry with this position
					// supplies the URL, and the duration always comes from the item.
					if(ii == vInfo.getIndex())
					{
						AdPlayUrlInfo info = new AdPlayUrlInfo();
						info.setPlayUrl(vInfo.getLocalUrl());
						info.setDuration(videoItems[ii].getDuration());
						infos.add(info);
						breakflag = true;
						break;	
					}
				}
			}
			
			if(!breakflag)
			{
				AdPlayUrlInfo info = new AdPlayUrlInfo();
				info.setPlayUrl(videoItems[ii].getUrlList().get(0));
				info.setDuration(videoItems[ii].getDuration());
				infos.add(info);
			}
		}
		return infos;
	}
	
	/********************************************************************************
	 * 打包在线视频信息用来发给元缓存
	 * @param videoItems
	 * @return
	 ********************************************************************************/
	public static String PackOnlineUrlForDW(AdVideoItem[] videoItems)
	{
		// Cached items are skipped, but index still records the position in videoItems, e.g. if
		// item 0 is cached, the first playinfo carries index 1. That position is what the reply's
		// index must match in the pack overloads.
		String strRet = new String();

		strRet = strRet + "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n";
		strRet = strRet + "<root>\n";
		for (int ii = 0; ii < videoItems.length; ii++)
		{
			//只打包非缓存的视频，缓存数据都在本地
			if(!videoItems[ii].isCache())	
			{
				strRet = strRet + "<playinfo>\n";
				strRet = strRet + "<index>\n";
				strRet = strRet + Integer.toString(ii);
				strRet = strRet + "</index>\n";
				strRet = strRet + "<vid>\n";
				strRet = strRet + videoItems[ii].getVid();
				strRet = strRet + "</vid>\n";
				strRet = strRet + "<dltype>\n";
				strRet = strRet + "6";
				strRet = strRet + "</dltype>\n";
				strRet = strRet + "<format>\n";
				strRet = strRet + videoItems[ii].getDefinition();
				strRet = strRet + "</format>\n";
				strRet = strRet + "<url>\n";
				// Unlike the play packers, every URL in the list is sent, each as its own address
				// element.
				for(String url : videoItems[ii].getUrlList())
				{
					strRet = strRet + "<address>\n";
					strRet = strRet + url;
					strRet = strRet + "</address>\n";
				}
				strRet = strRet + "</url>\n";
				strRet = strRet + "<savepath>\n";
				strRet = strRet + videoItems[ii].getSavePath();
				strRet = strRet + "</savepath>\n";
				strRet = strRet + "<formatid>\n";
				strRet = strRet + videoItems[ii].getCodeFormat();
				strRet = strRet + "</formatid>\n";
				strRet = strRet + "<filesize>";
				strRet = strRet + videoItems[ii].getFileSize();
				strRet = strRet + "</filesize>\n";
				strRet = strRet + "<bitrate>";
				strRet = strRet + videoItems[ii].getCodeRate();
				strRet = strRet + "</bitrate>\n";
				strRet = strRet + "</playinfo>\n";
			}
		}
		strRet = strRet + "</root>\n";
		
		return strRet;
	}
	
	/**
	 * One playinfo entry from the cache's reply; index is the videoItems position the pack
	 * overloads match against.
	 */
	public static class DwReturnVInfo
	{
		private String localUrl;

		public String getLocalUrl() {
			return localUrl;
		}

		public void setLocalUrl(String localUrl) {
			this.localUrl = localUrl;
		}

		private String dataID;

		public String getDataID() {
			return dataID;
		}

		public void setDataID(String dataID) {
			this.dataID = dataID;
		}

		/**
		 * Left at 0 when a playinfo has no index child, so such an entry matches item 0.
		 */
		private int index;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}
	
	/**
	 * 从元缓存返回的DUOXML上解析有关文件信息
	 * @param dwXml
	 * @return
	 */
	public static ArrayList<DwReturnVInfo> parseDwXml(String dwXml)
	{
		// Never returns null; on a caught error it returns whatever entries were added before the
		// failure, which is empty when parsing itself fails.
		ArrayList<DwReturnVInfo> dwVInfo = new ArrayList<DwReturnVInfo>();
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			//禁止DOCTYPE及外部实体，部分平台不支持该特性时忽略
			try
			{
				// The fallback only runs when this feature is rejected; an accepted feature makes
				// a reply containing a DOCTYPE fail with SAXException.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e)
			{
				factory.setExpandEntityReferences(false);
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(dwXml)));
			NodeList playinfos = doc.getElementsByTagName("playinfo");
			for(int ii = 0; ii < playinfos.getLength(); ii++)
			{
				DwReturnVInfo vInfo = new DwReturnVInfo();
				// Only direct children are examined, names are compared case-insensitively, and a
				// repeated child overwrites the earlier value.
				NodeList children = playinfos.item(ii).getChildNodes();
				for(int jj = 0; jj < children.getLength(); jj++)
					if(children.item(jj).getNodeName().equalsIgnoreCase("localurl"))
						vInfo.setLocalUrl(children.item(jj).getTextContent());
					else if(children.item(jj).getNodeName().equalsIgnoreCase("dataid"))
						vInfo.setDataID(children.item(jj).getTextContent());
					else if(children.item(jj).getNodeName().equalsIgnoreCase("index"))
						vInfo.setIndex(Utils.optInt(children.item(jj).getTextContent(), 0));
					
				// Added even when no child matched, giving an entry with null URLs and index 0.
				dwVInfo.add(vInfo);
			}
		}catch (DOMException e)
		{
			QLogUtil.printTag(FILE_NAME, 0, 10, 
					TAG, "parseDwXml, DOMException");
			QLogUtil.e(TAG, e);
		} catch (ParserConfigurationException e)
		{
			QLogUtil.printTag(FILE_NAME, 0, 10, 
					TAG, "parseDwXml, ParserConfigurationException");
			QLogUtil.e(TAG, e);
		} catch (SAXException e)
		{
			QLogUtil.printTag(FILE_NAME, 0, 10, 
					TAG, "parseDwXml, SAXException");
			QLogUtil.e(TAG, e);
		} catch (IOException e)
		{
			QLogUtil.printTag(FILE_NAME, 0, 10, 
					TAG, "parseDwXml, IOException");
			QLogUtil.e(TAG, e);
		}
		return dwVInfo;
	}
	
	
	
	/**
	 * 解析url，用于给元媒体组装ＸＭＬ数据格式
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	private static String parseURL(String url) throws Exception
	{
		// The first '&' piece becomes URL and each later piece a CLIPPARAM, e.g. "a.mp4&k=1&t=2"
		// yields <URL>a.mp4</URL> then CLIPPARAM k=1 and t=2.
		String strRet = new String();

		if (TextUtils.isEmpty(url))
		{
			throw(new Exception("parseURL url is NULL"));
		}
		// String.split drops trailing empty pieces, so "a&b&" is accepted, while "a&&b" or a
		// leading '&' produces an empty piece and throws.
		String pairs[] = url.split("&");
		if (pairs == null)
		{
			QLogUtil.printTag(FILE_NAME, 0, 10, 
					TAG, "stringarray not contain&, : " + url);
		}
		else
		{
			for (int ii = 0; ii < pairs.length; ii++)
			{
				if(TextUtils.isEmpty(pairs[ii]))
				{
					throw(new Exception("url is invalid, url: " + url));
				}
				if (ii == 0)
				{
					strRet = strRet + "<URL>";
					strRet = strRet + pairs[ii];
					strRet = strRet + "</URL>\n";
				}
				else
				{
					strRet = strRet + "<CLIPPARAM>";
					strRet = strRet + pairs[ii];
					strRet = strRet + "</CLIPPARAM>\n";
				}
			}
		}

		return strRet;
	} 

	
	
	
	/**
	 * 设置广告sdk的配置参数
	 * @param playType 
	 */
	public static void setAdConfig(String vid, int playType)
	{
		// The daily frequency and per-video ad count are set before AdManager.start, the remaining
		// settings after it. Play type 3 selects the offline request timeout, and the intercept
		// list's flag is true only when url_list_type is 0.
		AppAdConfig adConfig = AppAdConfig.getInstance();
		
		//调试模式下打开广告日志
		if(SDKMgrWrapper.isDebug)
		{
			QLogUtil.printTag(FILE_NAME, 0, 40, 
					TAG, 
					"setAdConfig, debug ad");
			AppAdConfig.getInstance().setShowAdLog(true);
		}

		//广告频率，配置为负时传-99
		MediaPlayerConfigBak.AdConfig adc = MediaPlayerConfigBak.getAdConfig((vid == null) ? "" : vid);
		// Negative config values become -99 and zero or positive values pass through, e.g. -1
		// gives -99 and 0 stays 0; the per-video ad count follows the same rule.
		if(adc.ad_times_one_day >= 0)
			adConfig.setMaxAdFrequencyPerDay(adc.ad_times_one_day);
		else
			adConfig.setMaxAdFrequencyPerDay(-99);
		//单个视频的广告数
		if(adc.num_of_ad_for_one_video >= 0)
			adConfig.setMaxAdAmount(adc.num_of_ad_for_one_video);
		else
			adConfig.setMaxAdAmount(-99);
		
		/******************************
		 * 启动广告
		 ******************************/
		AdManager.getInstance().start(TencentVideo.getApplicationContext(), PlayerStrategy.getAdChId());
		
		/*****************************
		 * 广告配置参数
		 *****************************/
		//跳过广告的文字
		adConfig.setSkipAdText(adc.skip_ad_text);		
		
		//离线缓存视频是否播放广告
		adConfig.setEnableAdForCacheVideo(adc.offline_video_use_ad);		
		//设置广告请求超时时间，播放类型3使用离线超时
		if(playType == 3)
			adConfig.setAdRequestTimeout(adc.offline_get_ad_timeout);
		else
			adConfig.setAdRequestTimeout(adc.get_ad_timeout);

		//两个广告起播间隔 
		adConfig.setMinAdInterval(adc.min_interval_ad);
		//设置最小相同广告间隔
		adConfig.setMaxSameAdInterval(adc.min_interval_thesame_ad);	
		//显示跳过按钮的最短影片时长
		adConfig.setSkipAdThreshold(adc.min_videosize_for_show_skip_button);
		//广告详情按钮
		adConfig.setIsShowAdDetailButton(adc.is_show_ad_detail);
		//广告详情显示时间
		adConfig.setAdDetailShowTime(adc.show_ad_detail_time);
		//广告落地页打开方式
		adConfig.setOpenLandingPageWay(adc.show_ad_mode);
		//设置播放广告的影片的最短时长
		adConfig.setMinVideoDurationForAd(adc.min_videosize_for_play_ad);
		//全屏是否允许点击跳转
		adConfig.setSupportFullscreenClick(adc.full_screen_can_click);
		//设置是否使用mma
		adConfig.setUseMma(adc.is_use_mma);
		//设置url拦截
		adConfig.setInterceptList(adc.url_list,adc.url_list_type==0);
		//华纳影片跳过广告的特殊处理
		adConfig.setEnableWarnerHaveAd(adc.isSpecielDealForSkipWarner);
		//UI配置项目
		adConfig.setAppUI(adc.show_return, adc.show_countdown, adc.show_skip, false,
				adc.show_detail, adc.show_fullscreen);
		//设置广告全屏点击检测详情页 
		adConfig.setUseFullScreenClick(adc.use_fullscreen_click_detail);
	}
	
	/**
	 * 设置广告sdk的配置参数
	 */
	public static void setAdConfig(TVK_PlayerVideoInfo videoInfo)
	{
		// The cid is passed as the config lookup key and the play type selects the timeout, so a
		// null cid is looked up as an empty string.
		setAdConfig(videoInfo.getCid(), videoInfo.getPlayType());
	}
	
	/**
	 * 获取Mid，未获取到时每次调用都重新获取
	 * @return
	 */
	public static String getMid(Context context)
	{
		// A cached non-empty id is returned without a lookup. Otherwise a thrown lookup error is
		// only logged, and the result may still be null or empty, so the next call tries again.
		if(TextUtils.isEmpty(mid))
		{
			try
			{
				mid = StatConfig.getMid(context);
			} catch (Throwable e)
			{
				QLogUtil.e("MediaPlayerMgr", e);
			}
		}else
		{
			return mid;
		}
		return mid;
	}
}
