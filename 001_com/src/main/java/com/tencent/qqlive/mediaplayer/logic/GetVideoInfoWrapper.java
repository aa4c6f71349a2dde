/*
 * Adapts the playback layer's IPlayListener callbacks to a single IGetVideoVinfo listener, and
 * turns the video-info payloads those callbacks deliver into a VideoInfo. onPlayInfoData sorts
 * each payload by type. A ready VideoInfo is passed on, a response object is converted through
 * JceUtils, and a string is parsed by getNetVInfo as XML when it contains an XML declaration and
 * as JSON otherwise; after parsing, a primary play URL and backup URLs are composed from it.
 * Parsed definitions pass through addDefinition2VideoInfo and dealDefinitionList, so a current
 * definition always exists and "mp4" is reported as "hd". Most other callbacks go straight to the
 * listener, and that listener reference, which may be null or replaced, is the only state the
 * class keeps.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.PlayDataInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo.AudioTrackInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo.DefnInfo;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.plugin.Logo;
import com.tencent.qqlive.mediaplayer.plugin.SubTitle;
import com.tencent.qqlive.mediaplayer.utils.JceUtils;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.vodcgi.ErrorInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo.HlsNode;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo.ReferUrl;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo.Section;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GetVideoInfoWrapper implements IPlayListener {
	/**
	 * Tag passed with FILE_NAME to QLogUtil.printTag and alone to QLogUtil.e; dealNode passes it
	 * with an empty file name instead.
	 */
	private static final String TAG = "MediaPlayermgr";
	private static final String FILE_NAME = "GetVideoInfoWrapper";
	
	/**
	 * The single receiver of parsed results and forwarded events. It may be null, and every use
	 * checks for that, so without a listener events are dropped and the getters return 0 or null.
	 */
	private IGetVideoVinfo mGetVideoInfoLis;
	
	/**
	 * The listener may be null here and set later through setIGetVideoVinfoListener.
	 */
	public GetVideoInfoWrapper(IGetVideoVinfo lis) {
		mGetVideoInfoLis = lis;
	}
	
	/**
	 * Replaces the listener, null included to stop delivery; no other state is reset by a swap.
	 */
	public void setIGetVideoVinfoListener(IGetVideoVinfo lis) {
		mGetVideoInfoLis = lis;
	}
	
	@Override
	public void onPlayProgress(long downloadSize, long current) {
		// Download size and current value are forwarded unchanged.
		if (mGetVideoInfoLis != null) {
			mGetVideoInfoLis.onPlayProgress(downloadSize, current);
		}
	}

	@Override
	public void onPlayInfoData(int playId, Object data, PlayDataInfo playInfo) {
		// A null payload is reported as error 10006 with an empty string as info, the same code
		// used below for a payload of an unrecognised type.
		if (data == null) {
			if (mGetVideoInfoLis != null) {
				mGetVideoInfoLis.onPlayInfoErrorPlayer(playId, 10006, "");
			}
			return;
		}
		
		if (data instanceof VideoInfo) {
			VideoInfo videoInfo = (VideoInfo) data;
			if (mGetVideoInfoLis != null) {
				// An already-built VideoInfo is delivered as is, without the requested-definition
				// switch or URL composition that the other two paths apply.
				mGetVideoInfoLis.onPlayInfoDataPlayer(playId, videoInfo);
			}
		}
		else if (data instanceof String) {
			String vinfo = (String) data;
			// Because vinfo is declared as String, this call binds to the String overload below
			// rather than recursing into this method.
			onPlayInfoData(playId, vinfo, playInfo);
		} 
		else if (data instanceof TVK_GetInfoResponse) {
			onPlayInfoJceData(playId, (TVK_GetInfoResponse)data, playInfo);
		}
		else {  //data is the other type object
			if (mGetVideoInfoLis != null) {
				mGetVideoInfoLis.onPlayInfoErrorPlayer(playId, 10006,"");
			}
		}
	}
	
	/**
	 * Converts a response object into a VideoInfo. A non-zero baseInfo.em is reported first, but
	 * the method does not return. The listener can therefore get an error and then a VideoInfo for
	 * the same playId. em 83 goes through onPlayInfoError with a fixed code string, while other
	 * non-zero values send error 10007 with the response itself as info.
	 */
	private void onPlayInfoJceData(int playId, TVK_GetInfoResponse data,
			PlayDataInfo playInfo) {

		QLogUtil.printTag(FILE_NAME, 0, 0x28, TAG, "playId ==" + playId + "::getvinfo = " + data);
		try {
			VideoInfo videoInfo = new VideoInfo();
			
			if (data != null) {
				if (data.baseInfo.em != 0 && mGetVideoInfoLis != null) {
					if (data.baseInfo.em == 83) {
						// onPlayInfoError wraps this code string and the response into an
						// ErrorInfo, so the listener still sees 10007, but with an ErrorInfo
						// object instead of the raw response.
						onPlayInfoError(playId, "111;1300083", data);
					} else {
						mGetVideoInfoLis.onPlayInfoErrorPlayer(playId, 10007, data);
					}
				}
				
				// The response is stored on the VideoInfo before the JceUtils steps fill it. No
				// play URL or backup URLs are composed on this path, unlike the string path.
				videoInfo.setJceresponse(data);
				
				JceUtils.dealJceDefn(videoInfo, data);
				
				JceUtils.dealJceWaterMark(videoInfo, data);
				
				JceUtils.dealJceCommon(videoInfo, data);
				
				JceUtils.dealJceUrl(videoInfo, data);
				
				try {					
					// Runs only when a requested format is set and differs, ignoring case, from
					// the current definition's name. For example, a request for "shd" while "hd"
					// is current switches to the list's "shd" entry if there is one and otherwise
					// keeps "hd".
					if(playInfo != null && !TextUtils.isEmpty(playInfo.getFormat()) && videoInfo!= null && videoInfo.getCurDefinition()!=null && !TextUtils.isEmpty(videoInfo.getCurDefinition().getmDefn()) &&  
							!playInfo.getFormat().equalsIgnoreCase(videoInfo.getCurDefinition().getmDefn())) {

						//switch to the definition the user asked for, if the list has it
						final int nCnt = videoInfo.getDefinitionList().size();
						for (int j = 0; j < nCnt; j++) {

							DefnInfo defnInfo = videoInfo.getDefinitionList().get(j);
							if (defnInfo.getmDefn().equalsIgnoreCase(playInfo.getFormat())) {
								videoInfo.setCurDefinition(defnInfo);
								break;
							}
						}
					}
					
					//set local
					if(videoInfo !=null && playInfo!=null)
					{
						// Marks local playback from playInfo. Any Throwable in this block is
						// swallowed, so a failure here still lets the VideoInfo be delivered.
						videoInfo.setLocalVideo(playInfo.isLocalVideo());
					}
				} catch (Throwable e) {
				}
				
				if (mGetVideoInfoLis != null) {
					mGetVideoInfoLis.onPlayInfoDataPlayer(playId, videoInfo);
				}
				
				
			} else {  //data is other
				// Only reached when this method is handed null directly; the Object overload
				// already maps a null payload to 10006 before dispatching here.
				if (mGetVideoInfoLis != null) {
					mGetVideoInfoLis.onPlayInfoErrorPlayer(playId, 10007,"");
				}
			}
		} catch (Exception e) {
			
			// Any exception, including one from the JceUtils steps, is logged and reported as
			// error 10007, and the partly filled VideoInfo is dropped.
			QLogUtil.printTag(FILE_NAME, 0, 0x28, TAG, "isNeedRemove " + e.toString());
			if (mGetVideoInfoLis != null) {
				mGetVideoInfoLis.onPlayInfoErrorPlayer(playId, 10007,"");
			}
		}
	}

	/**
	 * Parses a string payload and completes it into a playable VideoInfo in a fixed order:
	 * getNetVInfo builds it, then the requested-format switch runs, then the URLs are composed.
	 * URL composition reads the current definition for the fmt parameter, so moving it before the
	 * switch would put the old definition name into every URL.
	 */
	public void onPlayInfoData(int playId, String netVInfo, PlayDataInfo playInfo) {
		QLogUtil.printTag(FILE_NAME, 0, 0x28, TAG, "playId ==" + playId + "::getvinfo = " + netVInfo);
		// A null string is reported with code 0 and null info, unlike the 10006 the Object
		// overload uses; an empty string is not caught here and goes through getNetVInfo.
		if (netVInfo == null) {
			if (mGetVideoInfoLis != null) {
				mGetVideoInfoLis.onPlayInfoErrorPlayer(playId, 0, null);
			}
			return;
		}

		try {


			// getNetVInfo does not return null: parse errors inside it are logged, and a VideoInfo
			// with a default current definition comes back.
			VideoInfo videoInfo = getNetVInfo(netVInfo);
			
			try {					
				if(playInfo != null && !TextUtils.isEmpty(playInfo.getFormat()) && videoInfo!= null && videoInfo.getCurDefinition()!=null && !TextUtils.isEmpty(videoInfo.getCurDefinition().getmDefn()) &&  
						!playInfo.getFormat().equalsIgnoreCase(videoInfo.getCurDefinition().getmDefn())) {

					//switch to the definition the user asked for, if the list has it
					final int nCnt = videoInfo.getDefinitionList().size();
					for (int j = 0; j < nCnt; j++) {

						DefnInfo defnInfo = videoInfo.getDefinitionList().get(j);
						if (defnInfo.getmDefn().equalsIgnoreCase(playInfo.getFormat())) {
							videoInfo.setCurDefinition(defnInfo);
							break;
						}
					}
				}
				
				//set local
				if(videoInfo !=null && playInfo!=null)
				{
					videoInfo.setLocalVideo(playInfo.isLocalVideo());
				}
			} catch (Throwable e) {
			}
			
			// Composing URLs can throw, for instance when the refer URL list is empty. Such
			// exceptions reach the catch below and become error 10007 instead of a delivered
			// VideoInfo.
			String playUrl = comprisePlayUrl(videoInfo);
			String[] backPlayUrl = compriseBackPlayUrl(videoInfo);
			videoInfo.setPlayUrl(playUrl);
			videoInfo.setBackPlayUrl(backPlayUrl);
			if (mGetVideoInfoLis != null) {
				mGetVideoInfoLis.onPlayInfoDataPlayer(playId, videoInfo);
			}
		} catch (Exception e) {
			// Both the short printTag line and the full exception are logged before error 10007
			// goes out with an empty string.
			QLogUtil.printTag(FILE_NAME, 0, 0x28, TAG, "isNeedRemove " + e.toString());
			QLogUtil.e(TAG,e);
			if (mGetVideoInfoLis != null) {
				mGetVideoInfoLis.onPlayInfoErrorPlayer(playId, 10007,"");
			}
		}
	}
	
	@Override
	public void onPlayInfoError(int playId, String errCode, Object vinfo) {
		QLogUtil.printTag(FILE_NAME, 0, 0x28, TAG, "playId ==" + playId + "::errorCode = " + errCode + "vinfo=" + vinfo);
		ErrorInfo info = new ErrorInfo();
		info.errCode = errCode;
		info.info = vinfo;
		if (mGetVideoInfoLis != null) {
			mGetVideoInfoLis.onPlayInfoErrorPlayer(playId, 10007, info);
		}
	}

	private String comprisePlayUrl(VideoInfo netvInfo) {
		
		Uri.Builder builder;
		if (netvInfo.isHLSDownloadType()) {
			builder = Uri.parse(netvInfo.getFirstCdnHlsPlayUrl())
					.buildUpon();
			// Reads the hls node of refer entry 0 without a null check, so the HLS branch needs
			// that entry to carry an hls node.
			String hlskey = netvInfo.getUrlList().get(0).getHlsNode().getHk();
			// A missing key or the literal "empty" still adds hlskey, with an empty value, so the
			// parameter is always present on HLS URLs.
			if (TextUtils.isEmpty(hlskey) || "empty".equals(hlskey)) {
				builder.appendQueryParameter("hlskey", "");
			} else {
				builder.appendQueryParameter("hlskey", netvInfo.getUrlList().get(0).getHlsNode().getHk());
			}
		} else {
			builder = Uri.parse(netvInfo.getFirstCdnServer() + netvInfo.getFileName())
					.buildUpon();
			builder.appendQueryParameter("platform", PlayerStrategy.getPlatform());
			builder.appendQueryParameter("br", netvInfo.getBitrate());
			// fmt falls back to an empty value when no current definition is set.
			builder.appendQueryParameter("fmt",netvInfo.getCurDefinition()==null?"":netvInfo.getCurDefinition().getmDefn());
			builder.appendQueryParameter("vkey", netvInfo.getvKey());
			builder.appendQueryParameter("level", netvInfo.getLevel());
			// sha is the only optional parameter; an empty sha is left out entirely rather than
			// sent blank.
			if (!TextUtils.isEmpty(netvInfo.getSha())) {
				builder.appendQueryParameter("sha", netvInfo.getSha());
			}

		}
		
		// Appended on both branches after the branch-specific parameters, so sdtfrom and guid
		// always come last in the query.
		builder.appendQueryParameter("sdtfrom", PlayerStrategy.getSdtfrom());
		String guid = TencentVideo.getStaGuid();
		builder.appendQueryParameter("guid", guid);
		return builder.toString();
	}

	/**
	 * Builds one backup URL per refer entry after the first, since entry 0 feeds the primary URL.
	 * With three entries the result holds two URLs, built from entries 1 and 2, at positions 0 and
	 * 1. An empty list makes the array size -1, which throws NegativeArraySizeException.
	 */
	private String[] compriseBackPlayUrl(VideoInfo netvInfo) {
		Uri.Builder builder;
		String[] backUrl = new String[netvInfo.getUrlList().size() - 1];
		for (int i = 1; i < netvInfo.getUrlList().size(); i++) {
			// Unlike comprisePlayUrl, the HLS branch starts from each entry's own URL with its hls
			// node's pt appended as text, not from a CDN helper.
			if (netvInfo.isHLSDownloadType()) {
				String link = netvInfo.getUrlList().get(i).getUrl();
				Uri uri;
				if (netvInfo.getUrlList().get(i).getHlsNode() !=null){
					link += netvInfo.getUrlList().get(i).getHlsNode().getPt();
					uri = Uri.parse(link);
				} else {
					uri = Uri.parse(link);
				}
				builder = uri.buildUpon();
				// The hls node may be null here; that is treated like an empty key, so hlskey is
				// still added with an empty value.
				String hlskey = netvInfo.getUrlList().get(i).getHlsNode() == null ? null : netvInfo.getUrlList().get(i).getHlsNode().getHk();
				if (TextUtils.isEmpty(hlskey) || "empty".equals(hlskey)) {
					builder.appendQueryParameter("hlskey", "");
				} else {
					builder.appendQueryParameter("hlskey", netvInfo.getUrlList().get(i).getHlsNode().getHk());
				}
			} else {
				// Each non-HLS backup reuses the shared file name, bitrate, vkey, level and sha,
				// so only the host part differs from entry to entry.
				builder = Uri.parse(netvInfo.getUrlList().get(i).getUrl() + netvInfo.getFileName())
						.buildUpon();
				builder.appendQueryParameter("platform", PlayerStrategy.getPlatform());
				builder.appendQueryParameter("br", netvInfo.getBitrate());
				builder.appendQueryParameter("fmt", netvInfo.getCurDefinition()==null?"":netvInfo.getCurDefinition().getmDefn());
				builder.appendQueryParameter("vkey", netvInfo.getvKey());
				builder.appendQueryParameter("level", netvInfo.getLevel());
				if (!TextUtils.isEmpty(netvInfo.getSha())) {
					builder.appendQueryParameter("sha", netvInfo.getSha());
				}
			}
			builder.appendQueryParameter("sdtfrom", PlayerStrategy.getSdtfrom());
			String guid = TencentVideo.getStaGuid();
			builder.appendQueryParameter("guid", guid);
			// Shifted down by one because entry 0 was skipped.
			backUrl[i - 1] = builder.toString();
		}
		return backUrl;
	}
	
	
	@Override
	public long getPlayerBufferLength() {
		if(mGetVideoInfoLis!=null)
		{
			return mGetVideoInfoLis.getPlayerBufferLength();
		}
		
		return 0;
	}

	@Override
	public long getCurrentPosition() {
		if(mGetVideoInfoLis!=null)
		{
			return mGetVideoInfoLis.getCurrentPosition();
		}
		
		return 0;
	}
	
	@Override
	public int getCurrentPlayClipNo() {
		if(mGetVideoInfoLis!=null)
		{
			return mGetVideoInfoLis.getCurrentPlayClipNo();
		}
		
		return 0;
	}
	
	@Override
	public long getAdvRemainTime() {
		if(mGetVideoInfoLis!=null)
		{
			return mGetVideoInfoLis.getAdvRemainTime();
		}
		
		return 0;
	}
	
	@Override
	public void onCurrentPlayClipDownLoadFinish(int playId, int nClipNo) {
		if(mGetVideoInfoLis!=null)
		{
			mGetVideoInfoLis.onCurrentPlayClipDownLoadFinish(playId, nClipNo);
		}
	}
	
	@Override
	public void onCurrentPlayClipConnectFailed(int playId) {
		if(mGetVideoInfoLis!=null)
		{
			mGetVideoInfoLis.onCurrentPlayClipConnectFailed(playId);
		}
	}
	
	@Override
	public void onCurrentPlayClipConnectSuccess(int playId) {
		if(mGetVideoInfoLis!=null)
		{
			mGetVideoInfoLis.onCurrentPlayClipConnectSuccess(playId);
		}
		
	}
	
	@Override
	public void onPlayError(int playId, int errType, String errInfo) {
		if(mGetVideoInfoLis!=null)
		{
			mGetVideoInfoLis.onPlayError(playId,errType,errInfo);
		}
		
	}
	
	@Override
	public void onCurrentVideoAllDownloadFinish(int playId) {
		if(mGetVideoInfoLis!=null)
		{
			mGetVideoInfoLis.onCurrentVideoAllDownloadFinish(playId);
		}
		
	}
	
	
	@Override
	public void onLoopVideoStartPlay(String file) {
		if(mGetVideoInfoLis!=null)
		{
			mGetVideoInfoLis.onLoopVideoStartPlay(file);
		}
		
	}


	
	@Override
	public void onLoopAdvStartPlay(String file) {
		if(mGetVideoInfoLis!=null)
		{
			mGetVideoInfoLis.onLoopAdvStartPlay(file);
		}
		
	}

	@Override
	public void onPlayByUrlError(String podId, String errdata) {
		if(mGetVideoInfoLis!=null)
		{
			mGetVideoInfoLis.onPlayByUrlError(podId,errdata);
		}	
	}

	@Override
	public void onPlayRequestError(String podId, int errType) {
		if(mGetVideoInfoLis!=null)
		{
			mGetVideoInfoLis.onPlayRequestError(podId,errType);
		}	
	}

	@Override
	public Object onPlayCallback(int definition, Object one, Object two,
			Object three) {
		if(mGetVideoInfoLis!=null)
		{
			return mGetVideoInfoLis.onPlayCallback(definition,one,two,three);
		}
		
		return null;
	}
	
	@Override
	public void onCurrentPlayCDNURLCallBack(int playId, String url) {
	}

	@Override
	public String getPlayInfo(int playId) {
		if(mGetVideoInfoLis!=null) {
			return mGetVideoInfoLis.getPlayInfo(playId);
		}
		
		return null;
	}
	
	
	/**
	 * Parses a video-info string into a new VideoInfo. The raw text is stored first. Text without
	 * an XML declaration is then read as JSON, and all other text as XML through DOM. Each parser
	 * runs inside one try block, so a missing required key stops parsing at that point while
	 * keeping the fields set so far. In every case dealDefinitionList runs last, so the result
	 * always has a current definition.
	 */
	private VideoInfo getNetVInfo(String netVInfo) {
		VideoInfo videoInfo = new VideoInfo();

		// Stored before any parsing, so the raw text is kept even when parsing fails or the string
		// is empty.
		videoInfo.setXml(netVInfo); // set the vinfo
		if (!TextUtils.isEmpty(netVInfo)) {
			// The choice rests only on whether the text contains the XML declaration. Anything
			// else, malformed text included, goes to the JSON parser, where a parse failure is
			// just logged.
			if (!netVInfo.contains("<?xml")) {
			  try {
                JSONObject json = new JSONObject(netVInfo);
                // Only a status value of "o" leads to parsing. Any other value leaves the
                // VideoInfo with the raw text and the defaults that dealDefinitionList adds, and a
                // missing "s" key throws into the catch below.
                if ("o".equals(json.getString("s"))) {
                	
                	JSONArray jsonArry = null;
                	
                	// The audio-track list is optional; the assignment inside the condition reads
                	// al.ai only after checking that al is present.
                	if(json.has("al") && json.getJSONObject("al") != null && (jsonArry = json.getJSONObject("al").getJSONArray("ai")) !=null)
                	{
                		for (int i = 0; i < jsonArry.length(); i++) {
							AudioTrackInfo track = new AudioTrackInfo();
							
							if(jsonArry.getJSONObject(i)!= null && jsonArry.getJSONObject(i).has("audio"))
							{
								track.setAudioType(jsonArry.getJSONObject(i).optInt("audio"));
							}
							
							if(jsonArry.getJSONObject(i)!=null && jsonArry.getJSONObject(i).has("name"))
							{
								track.setAudioShowName(jsonArry.getJSONObject(i).optString("name"));
							}
							
							if(jsonArry.getJSONObject(i)!=null && jsonArry.getJSONObject(i).has("track"))
							{
								track.setAudioTrack(jsonArry.getJSONObject(i).optString("track"));
							}
							
							if(jsonArry.getJSONObject(i)!=null && jsonArry.getJSONObject(i).has("keyid"))
							{
								track.setKeyId(jsonArry.getJSONObject(i).optString("keyid"));
							}
							if(jsonArry.getJSONObject(i)!=null && jsonArry.getJSONObject(i).has("preview"))
							{
								track.setAudioPrePlayTime(jsonArry.getJSONObject(i).optInt("preview"));
							}
							
							if(jsonArry.getJSONObject(i)!=null && jsonArry.getJSONObject(i).has("ul") && 
									jsonArry.getJSONObject(i).getJSONObject("ul")!=null)
	                        {
	                            // Only ui entries with a url key are kept, in order; an entry
	                            // without one is skipped rather than stored as empty.
	                            JSONArray jsonArryReferUrl=jsonArry.getJSONObject(i).getJSONObject("ul").getJSONArray("ui");
	                            int len_ui = jsonArryReferUrl.length();
	                            ArrayList<String> urlList = new ArrayList<String>();
	                            for(int j=0;j<len_ui;j++)
	                            {
	                                if(jsonArryReferUrl.getJSONObject(j).has("url"))
	                                {
	                                	urlList.add(jsonArryReferUrl.getJSONObject(j).getString("url"));
	                                }
	                            }
	                            
	                            track.setAudioUrlList(urlList);
	                        }
							
							if(jsonArry.getJSONObject(i)!=null && jsonArry.getJSONObject(i).has("action"))
							{
								track.setAction((jsonArry.getJSONObject(i).getString("action")));
							}
							
							if(jsonArry.getJSONObject(i)!=null && jsonArry.getJSONObject(i).has("lmt"))
							{
								// Any positive lmt is stored as 1, while zero and negative values
								// pass through unchanged: 5 becomes 1 and -1 stays -1.
								int lmt = jsonArry.getJSONObject(i).optInt("lmt");
								if(lmt > 0) {
									lmt = 1;
								}
								
								track.setVip(lmt);
							}
							
							if(jsonArry.getJSONObject(i)!=null && jsonArry.getJSONObject(i).has("sl"))
							{
								int sl = jsonArry.getJSONObject(i).optInt("sl");
								// A track with sl 1 becomes the current track and is still added
								// to the list. If several tracks have sl 1, the last one wins.
								if(sl == 1)
								{
									videoInfo.setCurAudioTrack(track);
								}
							}
							
							videoInfo.addAudioTrack(track);
						}
                	}
                	
                	
					// fl.fi is required; getJSONObject and getJSONArray throw when it is missing,
					// and that ends the rest of the JSON parse.
					JSONArray jsonArryFi = json.getJSONObject("fl").getJSONArray("fi");
					// These values live outside the loop, so an entry lacking a key keeps the
					// value read for the previous entry, sl included. Only the first entry starts
					// from the defaults shown, where both codecs default to 1.
					int sl = 0;
					int id = 0;
					String name = "";
					String cname = "";
					int lmt = 0;
					long fs = 0;
					int audioCodec = 1;
					int videoCodec = 1;
					int drm = 0;
					
					for (int i = 0; i < jsonArryFi.length(); i++) {
						DefnInfo defn = new DefnInfo();
						if(jsonArryFi.getJSONObject(i)!= null && jsonArryFi.getJSONObject(i).has("name"))
						{
							name = jsonArryFi.getJSONObject(i).optString("name");
						}
						
						if(jsonArryFi.getJSONObject(i)!=null && jsonArryFi.getJSONObject(i).has("cname"))
						{
							cname = jsonArryFi.getJSONObject(i).optString("cname");
						}
						
						if(jsonArryFi.getJSONObject(i)!=null && jsonArryFi.getJSONObject(i).has("id"))
						{
							id = jsonArryFi.getJSONObject(i).optInt("id");
						}
						
						if(jsonArryFi.getJSONObject(i)!=null && jsonArryFi.getJSONObject(i).has("lmt"))
						{
							lmt = jsonArryFi.getJSONObject(i).optInt("lmt");
							
							// For definitions, any non-zero lmt becomes 1, negatives included,
							// unlike the audio tracks above.
							if(lmt != 0) {
								lmt = 1;
							}
						}
						
						if(jsonArryFi.getJSONObject(i)!=null && jsonArryFi.getJSONObject(i).has("fs"))
						{
							fs = jsonArryFi.getJSONObject(i).optLong("fs");
						}
						
						if(jsonArryFi.getJSONObject(i)!=null && jsonArryFi.getJSONObject(i).has("video"))
						{
							// optInt with default 1 means a present but non-numeric value also
							// yields 1.
							videoCodec = jsonArryFi.getJSONObject(i).optInt("video", 1);
						}
						
						if(jsonArryFi.getJSONObject(i)!=null && jsonArryFi.getJSONObject(i).has("audio"))
						{
							audioCodec = jsonArryFi.getJSONObject(i).optInt("audio", 1);
						}
						
						if(jsonArryFi.getJSONObject(i)!=null && jsonArryFi.getJSONObject(i).has("drm"))
						{
							drm = jsonArryFi.getJSONObject(i).optInt("drm");
						}
						
						defn.setmDefn(name);
						defn.setVip(lmt);
						defn.setmDefnId(id);
						defn.setFileSize(fs);
						defn.setmVideoCodec(videoCodec);
						defn.setmAudioCodec(audioCodec);
						defn.setDrm(drm);
						
						// A non-empty cname is converted by Utils.convertDefnName; otherwise the
						// show name is derived from the definition name through DefinitionUtils.
						if(!TextUtils.isEmpty(cname)) {
							String downloadFormat = Utils.convertDefnName(cname);
							defn.setmDefnName(downloadFormat);
						} else {
							defn.setmDefnName(DefinitionUtils.getDefShowName(name));
						}
						
						if(jsonArryFi.getJSONObject(i)!=null && jsonArryFi.getJSONObject(i).has("sl"))
						{
							sl = jsonArryFi.getJSONObject(i).optInt("sl");
						}
						
						// The current definition is set before addDefinition2VideoInfo normalises
						// the entry. dealDef changes that same object, so the current definition
						// sees the change. If the entry is then not added, the current definition
						// is an object absent from the list.
						if (sl == 1) {
							videoInfo.setCurDefinition(defn);
						}
						videoInfo = addDefinition2VideoInfo(videoInfo, defn);

					}
					
					// Subtitles are optional. Each fi entry adds one SubTitle, even when it has
					// none of the three keys.
					if(json.has("sfl") && json.getJSONObject("sfl") !=null && json.getJSONObject("sfl").has("fi") ) {
						JSONArray jsonArrySfi = json.getJSONObject("sfl").getJSONArray("fi");
						
						for (int i = 0; i < jsonArrySfi.length(); i++) {
							SubTitle subtitle = new SubTitle();
							
							if (jsonArrySfi.getJSONObject(i)!= null && jsonArrySfi.getJSONObject(i).has("name")) {
								subtitle.setmName(jsonArrySfi.getJSONObject(i).optString("name"));
							}
							
							if (jsonArrySfi.getJSONObject(i)!= null && jsonArrySfi.getJSONObject(i).has("url")) {
								subtitle.setmUrl(jsonArrySfi.getJSONObject(i).optString("url"));
							}
							
							if (jsonArrySfi.getJSONObject(i)!= null && jsonArrySfi.getJSONObject(i).has("keyid")) {
								subtitle.setmKeyId(jsonArrySfi.getJSONObject(i).optString("keyid"));
							}
							
							videoInfo.addSubTitle(subtitle);
						}
					}
					
					// dltype is required here. getInt throws when it is missing or not a number,
					// and everything after it is skipped. A later clip list can still override it
					// with 4.
					videoInfo.setDownloadType(json.getInt("dltype"));
					
					if(PlayerStrategy.IS_TV) {
						// When PlayerStrategy.IS_TV is set the WAN IP is read too, and a missing
						// ip key then ends the parse at this point.
						videoInfo.setWanIP(json.getString("ip"));
					}
				
					// vl.vi is required, and only its first entry is read; any further entries are
					// ignored.
					JSONArray jsonArryVi = json.getJSONObject("vl").getJSONArray("vi");
					
					// Inside this block every key is optional and checked with has before it is
					// read.
					if(jsonArryVi.length() > 0)
					{
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("br"))
						{
							videoInfo.setBitrate(jsonArryVi.getJSONObject(0).optString("br"));
						}
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("iflag"))
						{
							videoInfo.setIFlag(jsonArryVi.getJSONObject(0).optInt("iflag"));
						}
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("td"))
						{
							videoInfo.setDuration(jsonArryVi.getJSONObject(0).optInt("td"));
						}
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("vw"))
						{
							videoInfo.setWidth(jsonArryVi.getJSONObject(0).optInt("vw"));
						}
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("vh"))
						{
							videoInfo.setHeight(jsonArryVi.getJSONObject(0).optInt("vh"));
						}
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("vid"))
						{
							videoInfo.setVid(jsonArryVi.getJSONObject(0).getString("vid"));
						}
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("fs"))
						{
							videoInfo.setFileSize(jsonArryVi.getJSONObject(0).optLong("fs"));
						}
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("ch"))
						{
							videoInfo.setPayCh(jsonArryVi.getJSONObject(0).optInt("ch"));
						}

						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("st"))
						{
							videoInfo.setSt(jsonArryVi.getJSONObject(0).optInt("st"));
						}

						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("type"))
						{
							videoInfo.setType(jsonArryVi.getJSONObject(0).optInt("type"));
						}
						
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("drm"))
						{
							videoInfo.setDrm(jsonArryVi.getJSONObject(0).optInt("drm"));
						}
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("enc"))
						{
							videoInfo.setEnc(jsonArryVi.getJSONObject(0).optInt("enc"));
						}
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("token"))
						{
							videoInfo.setDRMToken(jsonArryVi.getJSONObject(0).optString("token"));
						}
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("fvkey"))
						{
							videoInfo.setvKey(jsonArryVi.getJSONObject(0).optString("fvkey"));
						}

						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("fsha"))
						{
							videoInfo.setSha(jsonArryVi.getJSONObject(0).optString("fsha"));
						}
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("level"))
						{
							videoInfo.setLevel(jsonArryVi.getJSONObject(0).optString("level"));
						}
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("sp"))
						{
							videoInfo.setSp(jsonArryVi.getJSONObject(0).optString("sp"));
						}
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("videotype"))
						{
							videoInfo.setVideoType(jsonArryVi.getJSONObject(0).optInt("videotype"));
						}
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("base"))
						{
							// Any non-empty base value marks the video as encrypted; the value
							// itself is not stored.
							videoInfo.setEncryptionVideo(!jsonArryVi.getJSONObject(0).optString("base").isEmpty());
						}
						
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("mst"))
						{
							videoInfo.setMediaVideoState(jsonArryVi.getJSONObject(0).optInt("mst"));
						}
                        
                        if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("wh"))
						{
                            // wh is read as a string and converted by Utils.optFloat with 0 as the
                            // fallback argument.
                            videoInfo.setWHRadio(Utils.optFloat(jsonArryVi.getJSONObject(0).getString("wh"), 0));
						}
                        
                        if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("vr"))
						{
                            // vr, vst and tie use getInt, so a non-numeric value for them ends the
                            // parse, unlike the optInt reads around them.
                            videoInfo.setMediaVideoType(jsonArryVi.getJSONObject(0).getInt("vr"));
						}

                        if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("head"))
                        {
                            videoInfo.setStartPos( jsonArryVi.getJSONObject(0).optInt("head"));
                        }

                        if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("tail"))
                        {
                            videoInfo.setEndPos( jsonArryVi.getJSONObject(0).optInt("tail"));
                        }
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("vst"))
						{
							videoInfo.setmVst(jsonArryVi.getJSONObject(0).getInt("vst"));
						}
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("tie"))
						{
							videoInfo.setTie(jsonArryVi.getJSONObject(0).getInt("tie"));
						}

			            // Kept as a local as well because the clip names below are built from it;
			            // without fn they start from an empty name.
			            String fileName = "" ;
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("fn"))
						{
							fileName = jsonArryVi.getJSONObject(0).optString("fn");
							videoInfo.setFileName(fileName);
						}
						
						// Clip info counts only when cl.fc is above zero. The download type is
						// then forced to 4, overriding dltype, and one Section is added per cl.ci
						// entry. The length of the ci array, not fc, sets the loop count.
						if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("cl")
								 && jsonArryVi.getJSONObject(0).getJSONObject("cl").optInt("fc") >0) {
							videoInfo.setDownloadType(4);
							
							JSONArray jsonArryCi = jsonArryVi.getJSONObject(0).getJSONObject("cl").getJSONArray("ci");
							int fc = jsonArryCi.length();
							
							for (int i = 0; i < fc; i++) {
								Section item = new Section();
								if (jsonArryCi.getJSONObject(i)!= null && jsonArryCi.getJSONObject(i).has("cd")) {
									item.setDuration(jsonArryCi.getJSONObject(i).optDouble("cd"));
								}
								
								if (jsonArryCi.getJSONObject(i)!= null && jsonArryCi.getJSONObject(i).has("cs")) {
									item.setSize(jsonArryCi.getJSONObject(i).optInt("cs"));
								}
								
								// Removes every ".mp4" from the name, so fn "abc.mp4" with idx "2"
								// gives "abc.2.mp4". Repeating the replace on later rounds changes
								// nothing.
								fileName = fileName.replace(".mp4", "");
								if (jsonArryCi.getJSONObject(i)!= null && jsonArryCi.getJSONObject(i).has("idx")) {
									item.setIndexName(fileName + "." + jsonArryCi.getJSONObject(i).optString("idx") + ".mp4");
								}
								
								if (jsonArryCi.getJSONObject(i)!= null && jsonArryCi.getJSONObject(i).has("keyid")) {
									item.setVbkeyId(jsonArryCi.getJSONObject(i).optString("keyid"));
								}
								
								videoInfo.addSectionItem(item);
							}
							
						}

						// ul.ui is required. Each entry becomes a ReferUrl stored at its array
						// index i, so index 0 is the entry that comprisePlayUrl and
						// compriseBackPlayUrl treat as primary.
						JSONArray jsonArryReferUrl = jsonArryVi.getJSONObject(0).getJSONObject("ul").getJSONArray("ui");
						int len_ui = jsonArryReferUrl.length();

						for (int i = 0; i < len_ui; i++) {
							ReferUrl refUrl = new ReferUrl();

							if(jsonArryReferUrl.getJSONObject(i) !=null && jsonArryReferUrl.getJSONObject(i).has("url"))
							{
								refUrl.setUrl(jsonArryReferUrl.getJSONObject(i).getString("url"));

								if (PlayerStrategy.IS_TV) {
									String url = jsonArryReferUrl.getJSONObject(i).getString("url");
									Pattern pattern = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");

									if (url != null && !TextUtils.isEmpty(url)) {
										Matcher matcher = pattern.matcher(url);

										if (matcher.find() && matcher.group() != null) {
											videoInfo.addVideoDownloadHostItem(i, matcher.group());
										}
									}

								}

							}

							if(jsonArryReferUrl.getJSONObject(i) !=null && jsonArryReferUrl.getJSONObject(i).has("dt"))
							{
								refUrl.setDt(jsonArryReferUrl.getJSONObject(i).optInt("dt"));
							}

							if(jsonArryReferUrl.getJSONObject(i) !=null && jsonArryReferUrl.getJSONObject(i).has("vt"))
							{
								refUrl.setVt(jsonArryReferUrl.getJSONObject(i).optInt("vt"));
							}

							if(jsonArryReferUrl.getJSONObject(i) !=null && jsonArryReferUrl.getJSONObject(i).has("hls"))
							{
								// Each hls object is copied field by field through parserHlsNode.
								refUrl.setHlsNode(parserHlsNode(jsonArryReferUrl.getJSONObject(i).getJSONObject("hls")));
							}

							if(jsonArryReferUrl.getJSONObject(i) !=null && jsonArryReferUrl.getJSONObject(i).has("path"))
							{
								refUrl.setPath(jsonArryReferUrl.getJSONObject(i).optString("path"));
							}

							if(jsonArryReferUrl.getJSONObject(i) !=null && jsonArryReferUrl.getJSONObject(i).has("spip"))
							{
								refUrl.setSpip(jsonArryReferUrl.getJSONObject(i).optString("spip"));
							}

							if(jsonArryReferUrl.getJSONObject(i) !=null && jsonArryReferUrl.getJSONObject(i).has("spport"))
							{
								refUrl.setSpPort(jsonArryReferUrl.getJSONObject(i).optInt("spport"));
							}
							
							if(jsonArryReferUrl.getJSONObject(i) !=null && jsonArryReferUrl.getJSONObject(i).has("dtc"))
							{
								refUrl.setDtc(jsonArryReferUrl.getJSONObject(i).optInt("dtc"));
							}

							videoInfo.addReferUrlItem(i, refUrl);
						}

						// wl and wl.wi are required. A response without them stops here and leaves
						// the logo box, preview time, subtitle address and the JSON type marker
						// unset.
						JSONObject jsonObject = jsonArryVi.getJSONObject(0).getJSONObject("wl");
						
						if(jsonObject !=null && jsonObject.has("action"))
						{
							videoInfo.setActionUrl(jsonObject.getString("action"));
						}
						
						JSONArray jsonArryWis = jsonArryVi.getJSONObject(0).getJSONObject("wl").getJSONArray("wi");
						int len_wi = jsonArryWis.length();
						for (int i = 0; i < len_wi; i++) {
							Logo logo = new Logo();

							if(jsonArryWis.getJSONObject(i) !=null && jsonArryWis.getJSONObject(i).has("x"))
							{
								logo.setX(jsonArryWis.getJSONObject(i).optInt("x"));
							}
							
							if(jsonArryWis.getJSONObject(i) !=null && jsonArryWis.getJSONObject(i).has("y"))
							{
								logo.setY(jsonArryWis.getJSONObject(i).optInt("y"));
							}
							
							if(jsonArryWis.getJSONObject(i) !=null && jsonArryWis.getJSONObject(i).has("w"))
							{
								logo.setWidth(jsonArryWis.getJSONObject(i).optInt("w"));
							}
							
							if(jsonArryWis.getJSONObject(i) !=null && jsonArryWis.getJSONObject(i).has("h"))
							{
								logo.setHeigth(jsonArryWis.getJSONObject(i).optInt("h"));
							}
							
							if(jsonArryWis.getJSONObject(i) !=null && jsonArryWis.getJSONObject(i).has("a"))
							{
								logo.setAlpha(jsonArryWis.getJSONObject(i).optInt("a"));
							}
							
							if(jsonArryWis.getJSONObject(i) !=null && jsonArryWis.getJSONObject(i).has("id"))
							{
								logo.setId(jsonArryWis.getJSONObject(i).optInt("id"));
							}
							
							if(jsonArryWis.getJSONObject(i) !=null && jsonArryWis.getJSONObject(i).has("md5"))
							{
								logo.setMd5(jsonArryWis.getJSONObject(i).getString("md5"));
							}
							
							if(jsonArryWis.getJSONObject(i) !=null && jsonArryWis.getJSONObject(i).has("url"))
							{
								logo.setLogoUrl(jsonArryWis.getJSONObject(i).getString("url"));
							}

							if(jsonArryWis.getJSONObject(i) !=null && jsonArryWis.getJSONObject(i).has("surl"))
							{
								logo.setLogoHttpsUrl(jsonArryWis.getJSONObject(i).getString("surl"));
							}

							// Every logo taken from the list is marked to be shown.
							logo.setShow(true);

							videoInfo.addLogo(logo);
						}
					}
					
					// These reads sit outside the length check above, so an empty vi array throws
					// here and ends the JSON parse.
					if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("dm"))
					{
						// dm is read as text and converted by Utils.optInt with 0 as the fallback.
						videoInfo.setDanmuState(Utils.optInt(jsonArryVi.getJSONObject(0).optString("dm"),0));
					}
					
					if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("hevc"))
					{
						// Any converted value other than 0 enables HEVC.
						if (Utils.optInt(jsonArryVi.getJSONObject(0).optString("hevc"),0) == 0)
						{
							videoInfo.setIsHevc(false);
						}
						else 
						{
							videoInfo.setIsHevc(true);
						}
					}
					
                    if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("lnk"))
                    {
                    	videoInfo.setmLnk(jsonArryVi.getJSONObject(0).optString("lnk"));
					}

                    if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("ti"))
                    {
                    	videoInfo.setmTitle(jsonArryVi.getJSONObject(0).optString("ti"));
					}
					
                    if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("targetid"))
                    {
                    	videoInfo.setTargetid(jsonArryVi.getJSONObject(0).optString("targetid"));
					}
                    
                    // ch, st, td and fs were already read above. These reads repeat them and are
                    // the ones that last, with td now going through optDouble and an int cast, so
                    // 125.7 becomes 125.
                    if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("ch"))
                    {
                    	videoInfo.setPayCh(jsonArryVi.getJSONObject(0).optInt("ch"));
					}
                    if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("st"))
                    {
                    	videoInfo.setSt(jsonArryVi.getJSONObject(0).optInt("st"));
					}
                    if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("td"))
                    {
                    	videoInfo.setDuration((int)jsonArryVi.getJSONObject(0).optDouble("td"));
					}

                    if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("fs"))
                    {
                    	videoInfo.setFileSize(jsonArryVi.getJSONObject(0).optLong("fs"));
					}
                    
                    if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("pl"))
					{
                    	videoInfo.setmPLString(jsonArryVi.getJSONObject(0).optString("pl"));
					}

					// Only the first ll.li entry sets the logo box. Missing h, w, x or y read as
					// 0, and show counts as true for any non-zero value. An empty li array throws
					// and ends the parse.
					if(jsonArryVi.getJSONObject(0) !=null && jsonArryVi.getJSONObject(0).has("ll"))
					{
						JSONArray jsonarryLi = jsonArryVi.getJSONObject(0).getJSONObject("ll").getJSONArray("li");
						int logoH = jsonarryLi.getJSONObject(0).optInt("h");
						int logoW = jsonarryLi.getJSONObject(0).optInt("w");
						int logoX = jsonarryLi.getJSONObject(0).optInt("x");
						int logoY = jsonarryLi.getJSONObject(0).optInt("y");
						boolean isShow = false;
						if(0 != jsonarryLi.getJSONObject(0).optInt("show"))
						{
							isShow = true;
						}

						videoInfo.setmLogHeight(logoH);
						videoInfo.setmLogWidth(logoW);
						videoInfo.setmLogX(logoX);
						videoInfo.setmLogY(logoY);
						videoInfo.setmIsLogShow(isShow);

					}

					// exem has to be read before the preview step, because that step tests
					// getmExem.
					if(json.has("exem"))
					{
						videoInfo.setmExem(json.optInt("exem"));
					}

					//preview time
					if (2 == videoInfo.getSt() ) {
						videoInfo.setPrePlayTime(videoInfo.getDuration());
					} else if (8 == videoInfo.getSt() || videoInfo.getmExem() >0) {
						if(json.has("preview"))
						{
							videoInfo.setPrePlayTime(json.optInt("preview"));
						}
					} else {
						videoInfo.setPrePlayTime(videoInfo.getDuration());
					}

					// The overall subtitle download address comes from sfl.url, separate from the
					// per-subtitle urls in sfl.fi.
					if(json.has("sfl") && json.getJSONObject("sfl").has("url"))
					{
                        videoInfo.setSubtitleDownloadAddr(json.getJSONObject("sfl").getString("url"));
					}

					// Marks the result as parsed from JSON, while the XML branch sets 2; it is
					// reached only when the whole JSON parse got this far without throwing.
					videoInfo.setmPLType(1);

                }
			  } catch (Exception e) {
				  // A JSON error is only logged; the partly filled VideoInfo still goes on to
				  // dealDefinitionList.
				  QLogUtil.e(TAG,e);
			  }

            } else {
                Document document = null;
                NodeList nodeListAl;
                try {
                    // External general and parameter entities are turned off before parsing. If
                    // the parser rejects these feature names, parsing goes ahead with its
                    // defaults.
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception e) {
                        // the parser does not support these features
                    }
                    document = factory
                            .newDocumentBuilder()
                            .parse(new InputSource(new StringReader(netVInfo)));

                     NodeList nodeList =  document.getChildNodes();
		            // al is optional, and only the first al element anywhere in the document is
		            // read.
		            nodeListAl = document.getElementsByTagName("al");
		            if(nodeListAl != null && nodeListAl.getLength()>0)
		            {
		            	nodeList = document.getElementsByTagName("al").item(0).getChildNodes();

		            	for(int i=0;i<nodeList.getLength();i++)
		            	{

		            		// Children are matched by node name, ignoring case. Text nodes between
		            		// elements are named "#text" and fall through every branch.
		            		if (nodeList.item(i).getNodeName().equalsIgnoreCase("ai")) {
		            			NodeList nodeListAi=nodeList.item(i).getChildNodes();
		            			// These locals are reset for each ai element, so unlike the JSON
		            			// definition loop nothing carries over between entries.
		            			String audioShowName="";
		            			String audioTrack = "";
		            			int audioType = 0;
		            			int sl=0;
		            			String keyId="";
								ArrayList<String>urlList=null;
		            			int audioPrePlayTime=0;
								int lmt=0;
								String action="";
		                        for (int j = 0; j < nodeListAi.getLength();j++) {
		                                           
		                        	if (nodeListAi.item(j).getNodeName().equalsIgnoreCase("name")) {
		                        		audioShowName=nodeListAi.item(j).getTextContent();
		                            }else if(nodeListAi.item(j).getNodeName().equalsIgnoreCase("audio"))
		                            {
		                            	audioType = Utils.optInt(nodeListAi.item(j).getTextContent(),0);
		                            }else if(nodeListAi.item(j).getNodeName().equalsIgnoreCase("keyid"))
		                            {
		                            	keyId = nodeListAi.item(j).getTextContent();
		                            }else if(nodeListAi.item(j).getNodeName().equalsIgnoreCase("sl"))
		                            {
		                            	sl=Utils.optInt(nodeListAi.item(j).getTextContent(),0);
		                            }else  if(nodeListAi.item(j).getNodeName().equalsIgnoreCase("track")) {
		                            	audioTrack=nodeListAi.item(j).getTextContent();
		                            }else if(nodeListAi.item(j).getNodeName().equalsIgnoreCase("lmt"))
		                            {
		                            	lmt=Utils.optInt(nodeListAi.item(j).getTextContent(),0);
		                            	// In XML any non-zero lmt becomes 1, negatives included,
		                            	// unlike the JSON audio branch, which maps only positive
		                            	// values.
		                            	if(lmt != 0) {
		                            		lmt = 1;
		                            	}
		                            }else if(nodeListAi.item(j).getNodeName().equalsIgnoreCase("preview"))
		                            {
		                            	audioPrePlayTime=Utils.optInt(nodeListAi.item(j).getTextContent(),0);
		                            }else if(nodeListAi.item(j).getNodeName().equalsIgnoreCase("ul"))
		                            {
		                            	 NodeList nodeListUl=nodeListAi.item(j).getChildNodes();
		                            	 // urlList stays null when ul is absent or empty, and the
		                            	 // track then gets null rather than an empty list.
		                            	 if(nodeListUl.getLength()>0)
		                            	 {
		                            		 urlList=new ArrayList<String>();
		                            		 for(int k=0;k<nodeListUl.getLength();k++)
		                            		 {
		                            			 NodeList nodeListUi=nodeListUl.item(k).getChildNodes();
		                            			 // Only a ui whose first child node is the url
		                            			 // element counts. Whitespace before it makes the
		                            			 // first child a text node, and that entry is then
		                            			 // skipped.
		                            			 if(nodeListUi.item(0) != null && nodeListUi.item(0).getNodeName().equals("url"))
		                            			 {
		                            				 urlList.add(nodeListUi.item(0).getTextContent())  ;
		                            			 }
		                            		 }
		                            	 }
		                            }else if(nodeListAi.item(j).getNodeName().equalsIgnoreCase("action"))
		                            {
		                            	action=nodeListAi.item(j).getTextContent();
		                            }
		                        }
		                        
		                        AudioTrackInfo track = new AudioTrackInfo();
		            			track.setAudioShowName(audioShowName);
		            			track.setAudioTrack(audioTrack);
		            			track.setKeyId(keyId);
		            			track.setAudioPrePlayTime(audioPrePlayTime);
		            			track.setAudioType(audioType);
		            			track.setVip(lmt);
		            			track.setAudioUrlList(urlList);
		            			track.setAction(action);
		            			if(sl == 1)
								{
									videoInfo.setCurAudioTrack(track);
								}
		            			
		            			videoInfo.addAudioTrack(track);
		            		} 
		            	}
		            }
		            NodeList nodeListFl = document.getElementsByTagName("fl");
		            if(nodeListFl != null && nodeListFl.getLength()>0)
		            {
		            	// Only the first fl element's fi children become definitions, each built
		            	// with fresh defaults.
		            	nodeList = document.getElementsByTagName("fl").item(0).getChildNodes();

		            	for(int i=0;i<nodeList.getLength();i++)
		            	{
		            		if (nodeList.item(i).getNodeName().equalsIgnoreCase("fi")) {
		            			long fs = 0;
		            			NodeList nodeListFi=nodeList.item(i).getChildNodes();
		            			int drm = 0;
		            			int audioCodec = 1;
								int video = 1;
		            			String id = "";
		            			int lmt = 0;
		            			String cName = "";
		            			String name = "";
		            			int sl = 0;
		                        for (int j = 0; j < nodeListFi.getLength();j++) {
		                                           
		                        	if (nodeListFi.item(j).getNodeName().equalsIgnoreCase("name"))
			                        {
		                        		name = nodeListFi.item(j).getTextContent();
			                        }else if(nodeListFi.item(j).getNodeName().equalsIgnoreCase("br"))
			                        {
			                        	
			                        }else if(nodeListFi.item(j).getNodeName().equalsIgnoreCase("id"))
		                            {
		                            	id = nodeListFi.item(j).getTextContent();
		                            }else if(nodeListFi.item(j).getNodeName().equalsIgnoreCase("sl"))
	                                {
		                            	sl=Utils.optInt(nodeListFi.item(j).getTextContent(),0);
	                                }else if(nodeListFi.item(j).getNodeName().equalsIgnoreCase("cname"))
		                            {
		                            	cName = nodeListFi.item(j).getTextContent();
		                            }else if(nodeListFi.item(j).getNodeName().equalsIgnoreCase("lmt"))
		                            {
		                            	lmt = Utils.optInt(nodeListFi.item(j).getTextContent(),0);
		                            	if(lmt != 0) {
		                            		lmt = 1;
		                            	}
		                            }else if(nodeListFi.item(j).getNodeName().equalsIgnoreCase("fs"))
		                            {
		                            	fs = Utils.optLong(nodeListFi.item(j).getTextContent(),0);
		                            } else if(nodeListFi.item(j).getNodeName().equalsIgnoreCase("video"))
									{
		                            	// The defaults are 1, but a present and unparsable video
		                            	// or audio value gives 0, because 0 is the fallback passed
		                            	// here.
		                            	video = Utils.optInt(nodeListFi.item(j).getTextContent(),0);
									} else if(nodeListFi.item(j).getNodeName().equalsIgnoreCase("audio"))
									{
		                            	audioCodec = Utils.optInt(nodeListFi.item(j).getTextContent(),0);
									} else if(nodeListFi.item(j).getNodeName().equalsIgnoreCase("drm"))
									{
		                            	drm = Utils.optInt(nodeListFi.item(j).getTextContent(),0);
									}
		                        }
		                        DefnInfo defn = new DefnInfo();
								defn.setmDefn(name);
								defn.setVip(lmt);
								// The id is kept as text while reading and converted only here,
								// with 0 as the fallback.
								defn.setmDefnId(Utils.optInt(id,0));
								defn.setFileSize(fs);
								defn.setmAudioCodec(audioCodec);
								defn.setmVideoCodec(video);
								defn.setDrm(drm);
								if(!TextUtils.isEmpty(cName)) {
									String downloadFormat = Utils.convertDefnName(cName);
									defn.setmDefnName(downloadFormat);
								} else {
									defn.setmDefnName(DefinitionUtils.getDefShowName(name));
								}

								if(sl == 1)
								{
									videoInfo.setCurDefinition(defn);
									videoInfo.setCurDefinition(defn);
								}
								

								// Passes through the same hd-merging rule as the JSON branch, so
								// the list can end up shorter than the number of fi elements.
								videoInfo = addDefinition2VideoInfo(videoInfo, defn);
		                        
		            		} 
		            	}
		            }
		            
		            // a missing sfl node is ignored
		            try {
		            NodeList nodeListSfl = document.getElementsByTagName("sfl");
		            if(nodeListSfl != null )
		            {
		            	nodeList = document.getElementsByTagName("sfl").item(0).getChildNodes();

		            	for(int i=0;i<nodeList.getLength();i++)
		            	{
		            		if (nodeList.item(i).getNodeName().equalsIgnoreCase("fi")) {
		            			NodeList nodeListFi=nodeList.item(i).getChildNodes();
		            			String name = "";
		            			String url = "";
		            			String keyId = "";
		            			
		                        for (int j = 0; j < nodeListFi.getLength();j++) {
		                                           
		                        	if (nodeListFi.item(j).getNodeName().equalsIgnoreCase("name"))
		                        	{
		                        		name = nodeListFi.item(j).getTextContent();
		                        	}else if(nodeListFi.item(j).getNodeName().equalsIgnoreCase("url"))
		                        	{
		                        		url = nodeListFi.item(j).getTextContent();
		                        	}else if(nodeListFi.item(j).getNodeName().equalsIgnoreCase("keyid"))
		                        	{
		                        		keyId = nodeListFi.item(j).getTextContent();
		                        	}
		                        }
		                        
		                        // An fi with neither name nor url is dropped; a keyid on its own
		                        // is not enough to add a subtitle.
		                        if(!TextUtils.isEmpty(name) || !TextUtils.isEmpty(url)) {
		                        	SubTitle mSubTitle = new SubTitle();
		                        	mSubTitle.setmName(name);
		                        	mSubTitle.setmUrl(url);
		                        	mSubTitle.setmKeyId(keyId);
		                        	videoInfo.addSubTitle(mSubTitle);
		                        }
		                        
		            		} 
		            	}
		            }
		            } catch (Exception e) {
		            }
		            
	           
		            
		            // Takes the first dltype element anywhere in the document. An empty dltype
		            // element makes getFirstChild return null, which throws and ends the rest of
		            // the XML parse.
		            NodeList nodeListDltype = document.getElementsByTagName("dltype");
		            if(nodeListDltype != null &&nodeListDltype.getLength() >0)
		            {
		            	videoInfo.setDownloadType(Utils.optInt(nodeListDltype.item(0).getFirstChild().getNodeValue(),0));
		            }
		            
		            // cl elements are collected from the whole document. Each fc above zero forces
		            // download type 4 after dltype was read, and each ci adds one Section.
		            NodeList nodeListCl = document.getElementsByTagName("cl");
		            
		            if(nodeListCl != null && nodeListCl.getLength() >0) {
						NodeList nodeListFn = document.getElementsByTagName("fn");
						// The name comes from the first fn element anywhere, with every ".mp4"
						// removed, so "abc.mp4" with idx "2" gives "abc.2.mp4". Without fn the
						// names start with a dot, as in ".2.mp4".
						String fileName = nodeListFn.getLength() > 0 ? nodeListFn.item(0).getTextContent().replace(".mp4", "") : "";
						for (int k = 0; k < nodeListCl.getLength(); k++) {
							nodeList = nodeListCl.item(k).getChildNodes();
							for (int i = 0; i < nodeList.getLength();i++) {
								if(nodeList.item(i).getNodeName().equalsIgnoreCase("fc"))
								{
									if(Utils.optInt(nodeList.item(i).getTextContent(),0) > 0)
									{
										videoInfo.setDownloadType(4);
									}
								}
								else if(nodeList.item(i).getNodeName().equalsIgnoreCase("ci")) {
									NodeList nodeListFi=nodeList.item(i).getChildNodes();
									Section item = new Section();
								 	for (int j = 0; j < nodeListFi.getLength();j++) {
									 	if(nodeListFi.item(j).getNodeName().equalsIgnoreCase("cd"))
									 	{
									 		double cd = Utils.optDouble(nodeListFi.item(j).getTextContent(), 0);
									 		item.setDuration(cd);
									 	}else if(nodeListFi
	                                			.item(j).getNodeName()
	                                			.equalsIgnoreCase("cs"))
		                                 {
		                                 	int cs = Utils.optInt(nodeListFi.item(j).getTextContent(),
		                                 			0);
		                                 	item.setSize(cs);
		                                 }else if(nodeListFi.item(j).getNodeName().equalsIgnoreCase("idx"))
		                                 {
		                                	 item.setIndexName(fileName + "." + nodeListFi.item(j).getTextContent() + ".mp4");
		                                 }else if(nodeListFi.item(j).getNodeName().equalsIgnoreCase("keyid"))
		                                 {
		                                	 item.setVbkeyId(nodeListFi.item(j).getTextContent());
		                                 }
	                                }
								 	videoInfo.addSectionItem(item);
		            			}
		            		}
		            	}
		            }
		          
		            // Every vi element in the document is read in order, so when several exist the
		            // later one overwrites the same fields.
		            NodeList nodeListV = document.getElementsByTagName("vi");
		            if(nodeListV != null)
		            {
		            	for (int k = 0; k < nodeListV.getLength();k++) {
		            		nodeList = nodeListV.item(k).getChildNodes();
		            		for(int i=0;i<nodeList.getLength();i++)
		            		{
		            			if(nodeList.item(i).getNodeName().equalsIgnoreCase("dm"))
		            			{
		            				videoInfo.setDanmuState(Utils.optInt(nodeList.item(i).getTextContent(), 0));
		            			}else if(nodeList.item(i).getNodeName().equalsIgnoreCase("ch"))
		            			{
		            				videoInfo.setPayCh(Utils.optInt(nodeList.item(i).getTextContent(), 0));
		            				 
		            			}else if(nodeList.item(i).getNodeName().equalsIgnoreCase("st"))
		            			{
		            				videoInfo.setSt(Utils.optInt(nodeList.item(i).getTextContent(), 0));
		            				 
		            			}else if(nodeList.item(i).getNodeName().equalsIgnoreCase("td"))
		            			{
		            				videoInfo.setDuration((int)Utils.optDouble(nodeList.item(i).getTextContent(), 0));
		            			}else if(nodeList.item(i).getNodeName().equalsIgnoreCase("fs"))
		            			{
		            				videoInfo.setFileSize(Utils.optLong(nodeList.item(i).getTextContent(), 0));
		            			}
                                else if(nodeList.item(i).getNodeName().equalsIgnoreCase("ti"))
                                {
                                    videoInfo.setmTitle(nodeList.item(i).getTextContent());
                                }
		            			else if(nodeList.item(i).getNodeName().equalsIgnoreCase("targetid"))
                                {
		            				videoInfo.setTargetid(nodeList.item(i).getTextContent());
                                }
		            			else if(nodeList.item(i).getNodeName().equalsIgnoreCase("pl"))
		            			{
		            				// pl is kept as serialised tag text built by dealNode, which
		            				// empties the node while reading it.
		            				videoInfo.setmPLString(dealNode(nodeList.item(i)));
		            			}else if(nodeList.item(i).getNodeName().equalsIgnoreCase("lnk"))
		            			{
		            				videoInfo.setmLnk(nodeList.item(i).getTextContent());
		            			}
		            			else if(nodeList.item(i).getNodeName().equalsIgnoreCase("drm"))
		            			{
		            				videoInfo.setDrm(Utils.optInt(nodeList.item(i).getTextContent(), 0));
		            			}
		            			else if(nodeList.item(i).getNodeName().equalsIgnoreCase("enc"))
		            			{
		            				videoInfo.setEnc(Utils.optInt(nodeList.item(i).getTextContent(), 0));
		            			}
		            			else if(nodeList.item(i).getNodeName().equalsIgnoreCase("hevc"))
		            			{
		            				if (Utils.optInt(nodeList.item(i).getTextContent(), 0) == 0)
		            				{
		            					videoInfo.setIsHevc(false);
		            				}
		            				else
		            				{
		            					videoInfo.setIsHevc(true);
		            				}
		            			} 

		            			else if(nodeList.item(i).getNodeName().equalsIgnoreCase("fn"))
		            			{
		            				videoInfo.setFileName(nodeList.item(i).getTextContent());
		            			} 
		            			else if(nodeList.item(i).getNodeName().equalsIgnoreCase("iflag"))
		            			{
		            				videoInfo.setIFlag(Utils.optInt(nodeList.item(i).getTextContent(), 0));
		            			} 
		            			else if(nodeList.item(i).getNodeName().equalsIgnoreCase("base"))
		            			{
		            				videoInfo.setEncryptionVideo(!nodeList.item(i).getTextContent().isEmpty());
		            			} 
		            			else if(nodeList.item(i).getNodeName().equalsIgnoreCase("vw"))
		            			{
		            				videoInfo.setWidth(Utils.optInt(nodeList.item(i).getTextContent(), 0));
		            			} 
		            			else if(nodeList.item(i).getNodeName().equalsIgnoreCase("vh"))
		            			{
		            				videoInfo.setHeight(Utils.optInt(nodeList.item(i).getTextContent(), 0));
		            			} else if(nodeList.item(i).getNodeName().equalsIgnoreCase("vid"))
		            			{
									videoInfo.setVid(nodeList.item(i).getTextContent());
		            			} else if(nodeList.item(i).getNodeName().equalsIgnoreCase("mst"))
		            			{
		            				videoInfo.setMediaVideoState(Utils.optInt(nodeList.item(i).getTextContent(), 0));
		            			} 
		            			else if(nodeList.item(i).getNodeName().equalsIgnoreCase("wh"))
		            			{
		            				videoInfo.setWHRadio(Utils.optFloat(nodeList.item(i).getTextContent(), 0));
		            			} 
		            			else if(nodeList.item(i).getNodeName().equalsIgnoreCase("vr"))
		            			{
		            				videoInfo.setMediaVideoType(Utils.optInt(nodeList.item(i).getTextContent(), 0));
		            			} else if(nodeList.item(i).getNodeName().equalsIgnoreCase("head"))
								{
									videoInfo.setStartPos(  (Utils.optInt(nodeList.item(i).getTextContent(), 0)));

								} else if(nodeList.item(i).getNodeName().equalsIgnoreCase("tail"))
								{
									videoInfo.setEndPos( (Utils.optInt(nodeList.item(i).getTextContent(), 0)));
								}else if(nodeList.item(i).getNodeName().equalsIgnoreCase("videotype"))
								{
									videoInfo.setVideoType(Utils.optInt( (nodeList.item(i).getTextContent()) , 0));
								}else if(nodeList.item(i).getNodeName().equalsIgnoreCase("vst"))
								{
									videoInfo.setmVst(Utils.optInt(nodeList.item(i).getTextContent(), 0));
								}
								else if(nodeList.item(i).getNodeName().equalsIgnoreCase("tie"))
								{
									videoInfo.setTie(Utils.optInt(nodeList.item(i).getTextContent(), 0));
								}
		            		}

						}
	                	// getElementsByTagName returns an empty list rather than null, so this
	                	// line always marks the result as parsed from XML.
	                	videoInfo.setmPLType(2);
		            }
		            
		            // Every wi element in the document becomes one Logo, whatever its parent.
		            NodeList nodeListWi = document.getElementsByTagName("wi");
		            if(nodeListWi != null)
		            {
		            	for(int i=0;i<nodeListWi.getLength();i++)
		            	{
		                    NodeList nodeListWis=nodeListWi.item(i).getChildNodes();
		                    Logo logo=new Logo();
		                    
		                    for (int j = 0; j < nodeListWis.getLength();j++) {
                                
		                    	// These are separate ifs rather than else-ifs. Each child is
		                    	// tested against every name, with the same effect, since a node
		                    	// has only one name.
		                    	if (nodeListWis.item(j).getNodeName().equalsIgnoreCase("y"))
	                        	{
		                    		logo.setY(Utils.optInt(nodeListWis.item(j).getTextContent(), 0)) ;
	                        		
	                        	}  
		                       
                                if (nodeListWis.item(j).getNodeName().equalsIgnoreCase("x"))
	                        	{
                                	logo.setX(Utils.optInt(nodeListWis.item(j).getTextContent(), 0)) ;
	                        		
	                        	}  
                                
		                    	if (nodeListWis.item(j).getNodeName().equalsIgnoreCase("w"))
	                        	{
		                    		logo.setWidth(Utils.optInt(nodeListWis.item(j).getTextContent(), 0)) ;
	                        	} 
		                    	
		                    	if (nodeListWis.item(j).getNodeName().equalsIgnoreCase("h"))
	                        	{
		                    		logo.setHeigth(Utils.optInt(nodeListWis.item(j).getTextContent(), 0)) ;
	                        	} 
		                    	
		                    	if (nodeListWis.item(j).getNodeName().equalsIgnoreCase("id"))
	                        	{
		                    		logo.setId(Utils.optInt(nodeListWis.item(j).getTextContent(), 0))  ;
	                        	} 
		                    	
		                    	if (nodeListWis.item(j).getNodeName().equalsIgnoreCase("a"))
	                        	{
		                    		logo.setAlpha(Utils.optInt(nodeListWis.item(j).getTextContent(), 0) ) ;
	                        	} 
		                    	
		                    	if (nodeListWis.item(j).getNodeName().equalsIgnoreCase("md5"))
	                        	{
		                    		logo.setMd5(nodeListWis.item(j).getTextContent())  ;
	                        	} 
		                    	
		                    	if (nodeListWis.item(j).getNodeName().equalsIgnoreCase("url"))
	                        	{
		                    		logo.setLogoUrl(nodeListWis.item(j).getTextContent())  ;
	                        	} 
		                    	
		                    	if (nodeListWis.item(j).getNodeName().equalsIgnoreCase("surl"))
	                        	{
		                    		logo.setLogoHttpsUrl(nodeListWis.item(j).getTextContent())  ;
	                        	}
		                    }

                            logo.setShow(true);
                            
		                    videoInfo.addLogo(logo);
		            	}
		            }
		            
		            // The walk below goes down by position: the root's direct children for vl,
		            // then the first vi inside it, then that vi's wl and ul. Each search loop
		            // leaves i equal to the child count when nothing matches, which is what the i
		            // != length checks test.
		            int i=0;
		            NodeList nodeList2 = null;
		            NodeList nodeListTemp = null;
		            NodeList nodeList3 = null;
		            NodeList nodeListVl = null;
		            NodeList nodeListTempVi = null;
		            
		            // Takes the document's first child node as the root. nodeList keeps the root's
		            // children for the preview lookup further down.
		            nodeList =  document.getChildNodes().item(0).getChildNodes();
		            for (i = 0; i < nodeList.getLength();i++) {
		                if (nodeList.item(i).getNodeName().equalsIgnoreCase("vl")) {
		                    break;
		                }
		            }
		            
		            if(i!=nodeList.getLength())
		                nodeListVl = nodeList.item(i).getChildNodes();

		           
		            for (i = 0; i < nodeListVl.getLength();i++) {
		                if (nodeListVl.item(i).getNodeName().equalsIgnoreCase("vi")) {
		                    break;
		                }
		            }
		            
		            if(i!=nodeListVl.getLength())
		            	nodeListTempVi = nodeListVl.item(i).getChildNodes();
		            
		            for (i = 0; i < nodeListTempVi.getLength();i++) {
		                if (nodeListTempVi.item(i).getNodeName().equalsIgnoreCase("wl")) {
		                    break;
		                }
		            }
		            
		            if(i!=nodeListTempVi.getLength())
		                nodeListTemp = nodeListTempVi.item(i).getChildNodes();

		            for (i = 0; i < nodeListTempVi.getLength();i++) {
		                if (nodeListTempVi.item(i).getNodeName().equalsIgnoreCase("ul")) {
		                    break;
		                }
		            }
		            
		            if(i!=nodeListTempVi.getLength())
		                nodeList2 = nodeListTempVi.item(i).getChildNodes();

		            // nodeList2 is null when the vi has no ul, and no refer URLs are added then.
		            if(nodeList2!=null)
		            {
			            // j counts every child node of ul, text nodes included. With indented XML
			            // the ui entries arrive at indexes 1, 3, 5 rather than 0, 1, 2, and both
			            // addReferUrlItem and addVideoDownloadHostItem receive that j.
			            for (int j = 0; j < nodeList2.getLength();j++) {
			                if (nodeList2.item(j).getNodeName().equalsIgnoreCase("ui")) {
			                    ReferUrl refUrl=new ReferUrl();
			                    nodeList3=nodeList2.item(j).getChildNodes();

			                    for (int k = 0; k <nodeList3.getLength();k++) {
			                        if (nodeList3.item(k).getNodeName().equalsIgnoreCase("dt")) {
			                            refUrl.setDt(Utils.optInt(nodeList3.item(k).getTextContent(),
			                                    0));
			                        } 
		                            
		                            if (nodeList3.item(k).getNodeName().equalsIgnoreCase("dtc")) {
		                            	refUrl.setDtc(Utils.optInt(nodeList3.item(k).getTextContent(),
			                                    0));
		                            } 
			                        
			                        if (nodeList3.item(k).getNodeName().equalsIgnoreCase("url")) {
			                            refUrl.setUrl(nodeList3.item(k)
			                                    .getTextContent());

										if (PlayerStrategy.IS_TV) {
											String url = nodeList3.item(k).getTextContent();
											Pattern pattern = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");

											if (url != null && !TextUtils.isEmpty(url)) {
												Matcher matcher = pattern.matcher(url);

												if (matcher.find() && matcher.group() != null) {
													videoInfo.addVideoDownloadHostItem(j, matcher.group());
												}
											}
										}


			                        } 
		                            
		                            if (nodeList3.item(k).getNodeName().equalsIgnoreCase("vt")) {
		                            	refUrl.setVt(Utils.optInt(nodeList3.item(k).getTextContent(),
			                                    0));
		                            } 
		                            
		                            if (nodeList3.item(k).getNodeName().equalsIgnoreCase("path")) {
		                            	refUrl.setPath(nodeList3.item(k).getTextContent());
		                            } 
		                            
		                            
		                            if (nodeList3.item(k).getNodeName().equalsIgnoreCase("spip")) {
		                            	refUrl.setSpip(nodeList3.item(k).getTextContent());
		                            } 
		                            
		                            if (nodeList3.item(k).getNodeName().equalsIgnoreCase("spport")) {
		                            	refUrl.setSpPort(Utils.optInt(nodeList3.item(k).getTextContent(),
			                                    0));
		                            } 
		                            
		                            // A fresh HlsNode is filled from the pt, st, hk and stype
		                            // children; other children are ignored.
		                            if (nodeList3.item(k).getNodeName().equalsIgnoreCase("hls")) {
										NodeList nodeListHls = nodeList3.item(k).getChildNodes();

		                            	HlsNode hls = new HlsNode();
		                            	for(int n=0;n<nodeListHls.getLength();n++)
		                            	{
		                            		if (nodeListHls.item(n).getNodeName().equalsIgnoreCase("pt")) {
		                            			hls.setPt(nodeListHls.item(n).getTextContent());
		                            		}
		                            		if (nodeListHls.item(n).getNodeName().equalsIgnoreCase("st")) {
		                            			hls.setSt(Utils.optInt(nodeListHls.item(n).getTextContent(),
			                                    0));
		                            		}
		                            		if (nodeListHls.item(n).getNodeName().equalsIgnoreCase("hk")) {
		                            			hls.setHk(nodeListHls.item(n).getTextContent());
		                            		}
		                            		if (nodeListHls.item(n).getNodeName().equalsIgnoreCase("stype")) {
		                            			hls.setStype(nodeListHls.item(n).getTextContent());
		                            		}
		                            	}
		                            	
		                            	refUrl.setHlsNode(hls);
		                            } 
		                            
			                    }

			                    videoInfo.addReferUrlItem(j, refUrl);
			                }
			                
			                
			                
			            }
		            }
		           
		            
		            // Only the first action child of wl is used; the loop stops at it.
		            if(nodeListTemp!=null)
		            {
		            	 for (int h = 0; h < nodeListTemp.getLength();h++) {
		            		 if (nodeListTemp.item(h).getNodeName().equalsIgnoreCase("action")) {
		                		 videoInfo.setActionUrl(nodeListTemp.item(h).getTextContent());
		                		 break;
		                	 }
		            	 }
		            }
		            
		            //exem
		            NodeList nodeListExem=document.getElementsByTagName("exem");
		            // Reads the first exem element's first child value; an empty exem element
		            // makes that child null and throws.
		            if(nodeListExem.getLength()>0)
		            {
		            	videoInfo.setmExem(Utils.optInt(nodeListExem.item(0).getFirstChild().getNodeValue(), 0));
		            }

		            //preview time
		            if (2 == videoInfo.getSt() ) {
						videoInfo.setPrePlayTime(videoInfo.getDuration());
					} else if (8 == videoInfo.getSt() || videoInfo.getmExem() >0) {
						nodeListExem=null;
						for (i = 0; i < nodeList.getLength();i++) {
							if (nodeList.item(i).getNodeName().equalsIgnoreCase("preview")) {
								break;
							}
						}
						
						if( i!=nodeList.getLength() )
						{
							nodeListExem = nodeList.item(i).getChildNodes();
						}
						
						if(null != nodeListExem && nodeListExem.getLength()>0)
						{
							videoInfo.setPrePlayTime(Utils.optInt(nodeListExem.item(0).getNodeValue(), 300));
						}
					} else {
						videoInfo.setPrePlayTime(videoInfo.getDuration());
					}
						// Takes the first li element anywhere for the logo box; show is false only
						// when its text converts to 0.
						NodeList nodeListLl=document.getElementsByTagName("li");
						if(null != nodeListLl  && nodeListLl.getLength() >= 1) {
							NodeList nodeListLi = nodeListLl.item(0).getChildNodes();
							if(null != nodeListLi && nodeListLi.getLength() >0) {
								for(i=0;i<nodeListLi.getLength();i++)
								{
									if (nodeListLi.item(i).getNodeName().equalsIgnoreCase("h")) {
										videoInfo.setmLogHeight(Utils.optInt(nodeListLi.item(i).getTextContent(), 0));
									} else if (nodeListLi.item(i).getNodeName().equalsIgnoreCase("w")) {
										videoInfo.setmLogWidth(Utils.optInt(nodeListLi.item(i).getTextContent(), 0));
									} else  if (nodeListLi.item(i).getNodeName().equalsIgnoreCase("x")) {
										videoInfo.setmLogX(Utils.optInt(nodeListLi.item(i).getTextContent(), 0));
									} else if (nodeListLi.item(i).getNodeName().equalsIgnoreCase("y")) {
										videoInfo.setmLogY(Utils.optInt(nodeListLi.item(i).getTextContent(), 0));
									} else if (nodeListLi.item(i).getNodeName().equalsIgnoreCase("show")) {
										if(0 == Utils.optInt(nodeListLi.item(i).getTextContent(), 0)) {
											videoInfo.setmIsLogShow(false);
										} else {
											videoInfo.setmIsLogShow(true);
										}
									}
								}
							}
						}
                    //subtitle
					NodeList nodeListSfl = document.getElementsByTagName("sfl");
					// Every non-empty url directly under any sfl element sets the address, so the
					// last one in document order wins.
					if(null != nodeListSfl) {
						int len = nodeListSfl.getLength();
						for (i = 0; i < len; i++) {
							NodeList nodeListSflChild = nodeListSfl.item(i).getChildNodes();
							for (int j = 0; j < nodeListSflChild.getLength(); j++) {
								if (nodeListSflChild.item(j).getNodeName().equalsIgnoreCase("url")) {
									String url = nodeListSflChild.item(j).getTextContent();
									if (!TextUtils.isEmpty(url)) {
										videoInfo.setSubtitleDownloadAddr(url);
									}
								}
							}
						}
					}

					if(PlayerStrategy.IS_TV) {

						NodeList nodeDltypes = document.getElementsByTagName("dltype");
						if(null != nodeDltypes && nodeDltypes.getLength() >= 1) {
							int dltype = Utils.optInt(nodeDltypes.item(0).getTextContent(), 0);
							if(3 == dltype) {
								nodeList = document.getElementsByTagName("ui");
								if(null != nodeList  && nodeList.getLength() >= 1) {
									NodeList childlest = nodeList.item(0).getChildNodes();

									for (i = 0; i < childlest.getLength(); i++) {
										String url = "";
										if (childlest.item(i).getNodeName().equalsIgnoreCase("url")) {
											url = childlest.item(i).getTextContent();
										} else if (childlest.item(i).getNodeName().equalsIgnoreCase("hls")) {
											String hlskey = "";
											String pt = "";
											NodeList nodeListHls = childlest.item(i).getChildNodes();
											if(null != nodeListHls && nodeListHls.getLength() >= 1) {
												for (int j = 0; j < nodeListHls.getLength(); j++) {
													if (nodeListHls.item(j).getNodeName().equalsIgnoreCase("hk")) {
														hlskey = nodeListHls.item(j).getTextContent();
													} else if (nodeListHls.item(j).getNodeName().equalsIgnoreCase("pt")) {
														pt = nodeListHls.item(j).getTextContent();
													}
												}
											}
										}
									}
								}
							}
						}
						// When IS_TV is set, the first ip element anywhere gives the WAN IP.
						NodeList nodeListIp = document.getElementsByTagName("ip");
						if(null != nodeListIp && nodeListIp.getLength() >0) {
							videoInfo.setWanIP(nodeListIp.item(0).getTextContent());
						}
					}
		          
                } catch (Exception e) {
                    QLogUtil.e(TAG,e);
                }
                
               
            }
		}
		// Runs after either parser, and even after a parse failure, filling in a default current
		// definition when none was found.
		return dealDefinitionList(videoInfo);
	}
	
	
    
	/**
	 * Copies pt, st, hk and stype from an hls JSON object into a new HlsNode, each only when its
	 * key is present; absent keys leave the node's defaults.
	 */
	private HlsNode parserHlsNode(JSONObject object) throws JSONException {
		HlsNode hls=new HlsNode();

        if(object.has("pt"))
        {
        	hls.setPt(object.getString("pt"));
		}

        if(object.has("st"))
        {
        	hls.setSt(object.optInt("st"));
		}

        if(object.has("hk"))
        {
        	hls.setHk(object.optString("hk"));
		}

        if(object.has("stype"))
        {
        	hls.setStype(object.optString("stype"));
		}
 
		return hls;
	}
	

	//default definition and list
	private VideoInfo dealDefinitionList(VideoInfo videoInfo) {
		// With no current definition a new "hd" entry is used, with its show name from
		// DefinitionUtils and vip 0; otherwise the current entry is normalised through dealDef.
		// The current entry is added only when the list getter returns null, so an existing list
		// that lacks it is left unchanged.
		if (videoInfo == null) return videoInfo;
		if (videoInfo.getCurDefinition() == null) {
			DefnInfo def = new DefnInfo();
			def.setmDefn("hd");
			def.setmDefnName(DefinitionUtils.getDefShowName("hd"));
			def.setVip(0);
			videoInfo.setCurDefinition(def);
		} else {
			videoInfo.setCurDefinition(dealDef(videoInfo.getCurDefinition()));
		}
		
		if (videoInfo.getDefinitionList() == null) {
			videoInfo.addDefinition(videoInfo.getCurDefinition());
		}
		return videoInfo;
	}
	
	//deal with the definition
	private DefnInfo dealDef(DefnInfo curDef) {
		// Changes the given object in place and returns that same object, so every holder of it
		// sees the new name.
		if (curDef == null) return curDef;
	
		//treat mp4 as hd
		if(curDef.getmDefn().equalsIgnoreCase("mp4")) {
			// The show name is overwritten too, so a cname-derived name on an "mp4" entry is
			// replaced by the standard hd name.
			curDef.setmDefn("hd");
			curDef.setmDefnName(DefinitionUtils.getDefShowName("hd"));
		}
		
		// Any entry still lacking a show name gets one derived from its definition name.
		if (TextUtils.isEmpty(curDef.getmDefnName())) {
			curDef.setmDefnName(DefinitionUtils.getDefShowName(curDef.getmDefn()));
		}
		
		return curDef;
	}

	/**
	 * Normalises the entry and appends it, except for the "hd" case. When the list already holds
	 * an "hd" entry and the new one's show name differs from the standard hd name, the old entry
	 * is removed and the new one added. When the show names match, the new entry is skipped and
	 * the old one kept. Non-hd entries are always appended, duplicates included.
	 */
	private VideoInfo addDefinition2VideoInfo(VideoInfo videoInfo, DefnInfo defn) {
		DefnInfo backDef = null;
		DefnInfo defn2 = dealDef(defn);
		
		boolean isNeedAdd = true;
		boolean isNeedRemove = false;
		
		//an hd entry with its own name replaces the existing hd entry
		if (defn2.getmDefn().equalsIgnoreCase("hd") && videoInfo.getDefinitionList() != null) {

			// The test reads only the new entry's name, so its outcome is the same for each
			// existing "hd" entry. For example, a new hd entry named from a cname replaces the
			// first existing hd entry, while one carrying the standard hd name is never added.
			for (DefnInfo def : videoInfo.getDefinitionList()) {
				if (def.getmDefn().compareToIgnoreCase("hd") == 0) {
					if (defn2.getmDefnName().compareToIgnoreCase(DefinitionUtils.getDefShowName("hd"))!=0) {
						isNeedRemove = true;
						backDef = def;
			            break;
					} else {
						isNeedAdd = false;
					}
				}
			}
			
			
		}
		
		if (videoInfo.getDefinitionList() != null && isNeedRemove && backDef != null) {
			QLogUtil.printTag(FILE_NAME,  0, 0x28, TAG, "isNeedRemove");
			videoInfo.getDefinitionList().remove(backDef);
		}
		if (isNeedAdd) {
		    videoInfo.addDefinition(defn2);
		}

		return videoInfo;
	}
	
	

	/**
	 * Serialises a DOM node into tag text, keeping only element names and text values, never
	 * attributes. For pl containing the element cnt with text 5, the outer pass writes "<pl>"
	 * because pl's first child has children. It then recurses into cnt, which wraps its text as
	 * "<cnt>5</cnt>", and finally closes with "</pl>", giving "<pl><cnt>5</cnt></pl>".
	 */
	private String dealNode(Node nodePl) {
		StringBuilder sb = new StringBuilder();
		try {
			boolean isAddDrack = false;
			
			// The outer tag is written only when the first child itself has children. A node
			// holding plain text gets its text wrapped once, inside the loop instead.
			if(nodePl.hasChildNodes() && nodePl.getFirstChild().hasChildNodes())
			{
				isAddDrack = true;
				sb.append("<")
				.append(nodePl.getNodeName())
				.append(">");
			}
			
			while (nodePl.hasChildNodes()) {
				   Node child = nodePl.getFirstChild();
				   if(child.hasChildNodes())
				   {
					   sb.append(dealNode(child));
				   }else
				   {
					   // A child without children, usually text, is written wrapped in the
					   // parent's tag name.
					   sb.append("<")
						.append(nodePl.getNodeName())
						.append(">");
					   
					   sb.append(child.getNodeValue());
					   
					   sb.append("</")
						.append(nodePl.getNodeName())
						.append(">");
				   }
				   // Removing each processed child both advances the loop and leaves the node
				   // empty, so a second call on the same node returns an empty string.
				   nodePl.removeChild(nodePl.getFirstChild());
			 }
			
			if(isAddDrack)
			{
				sb.append("</")
				.append(nodePl.getNodeName())
				.append(">");
			}
		} catch (Exception e) { 
			// On an exception only a short line is logged, and the text built so far is returned.
			QLogUtil.printTag("", 0, 0x32, TAG, "get pl error");
		}
		
		return sb.toString();
	}
}
