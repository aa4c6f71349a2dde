/*
 * Turns a JSON episode response into a result code, an error message and an ordered list of
 * VideoDataItem entries, and records which entry matches the requested vid. parseJson fills the
 * list in two passes: the first "videoData" element, then each "recomVideodata" element in array
 * order, so list positions can sit one ahead of the recommendation indices. mRequestVid must be
 * set before parseJson for mCurrent to be found, and isLastVideo compares mCurrent with the list
 * built here.
 */
package com.tencent.qqlive.mediaplayer.info.episode;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.utils.ErrorCodeUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpisodeInfo implements Serializable{
	private static final long serialVersionUID = -5118909000182475269L;
	private static final String TAG = "Episode";
    private static final String FILE_NAME = "EpisodeInfo.java";
	/**
	 * 0 after a parse with errCode 0; otherwise the server errCode, -10007 for empty input, or a
	 * code mapped from a parse exception.
	 */
	private int mCgiCode;
	private String mErrMsg;
	
	/**
	 * Position in videoDataItemList of the item whose vid equals mRequestVid; stays 0 when no item
	 * matches.
	 */
	private int mCurrent;
	private int mType;
	private String mVideoItemType;
	private String mRequestVid;
	private ArrayList<VideoDataItem> videoDataItemList = new ArrayList<VideoDataItem>();
	
	/**
	 * 构造函数
	 */
	public EpisodeInfo() {
		
	}
	
	/**
	 * 构造函数
	 * @param mInfoString
	 */
	public EpisodeInfo(String mInfoString) {
		// mRequestVid is still null here, so this path never matches a vid and mCurrent stays 0.
		this.parseJson(mInfoString);
	}
	
	/**
	 * 解析json
	 * @param mJsonStr
	 */
	public void parseJson(final String mJsonStr) {
		// Null or empty input stops early with -10007 and leaves the list untouched.
		if(TextUtils.isEmpty(mJsonStr)) {
			mCgiCode = -10007;
			mErrMsg = "episode, parseJson, argument str is empty";
			
			return;
		}
		try {			
			String mTempJsonStr = Utils.escapeQZOutputJson(mJsonStr);
			final JSONObject jsonObject = new JSONObject(mTempJsonStr);
			// getInt throws when errCode is missing or not numeric, which lands in the catch
			// below.
			int mErrCode = jsonObject.getInt("errCode");
			//初始化错误码和错误信息
			if(mErrCode == 0){
				mCgiCode = 0;
				// getString throws when videoItemType is absent, so a success response without it
				// still ends with a failure code.
				mVideoItemType = jsonObject.getJSONObject("result").getString("videoItemType");
				if(jsonObject.getJSONObject("result").has("videoData")) {
					final JSONArray mVideoDataArray = jsonObject.getJSONObject("result").getJSONArray("videoData");
					// Only the first element of videoData is read; an empty array makes
					// getJSONObject(0) throw.
					VideoDataItem mVideoDataItem = new VideoDataItem();
					
					if(mVideoDataArray.getJSONObject(0).has("DMContentKey")) {
						mVideoDataItem.setDmContentKey(mVideoDataArray.getJSONObject(0).getString("DMContentKey"));
					}
					
					if(mVideoDataArray.getJSONObject(0).has("isHaveDM")) {
						// Any nonzero isHaveDM counts as true, e.g. 2 gives true.
						if(mVideoDataArray.getJSONObject(0).getInt("isHaveDM") != 0) {
							mVideoDataItem.setIsHaveDm(true);
						}
						else {
							mVideoDataItem.setIsHaveDm(false);
						}
					}
					
					// Added before the recommendations, this item takes list position 0.
					this.addVideoDataItem(mVideoDataItem);
				}
				
				if(jsonObject.getJSONObject("result").has("recomVideodata")) {
					JSONArray mVideoDataArray = jsonObject.getJSONObject("result").getJSONArray("recomVideodata");
					if(mVideoDataArray != null) {
						for(int i=0; i<mVideoDataArray.length(); i++) {
							VideoDataItem mVideoDataItem = new VideoDataItem();
							// Each field below is required; a missing one throws, the items
							// already added stay in the list, and the catch replaces mCgiCode.
							mVideoDataItem.setVid(mVideoDataArray.getJSONObject(i).getString("vid"));
							mVideoDataItem.setTitle(mVideoDataArray.getJSONObject(i).getString("title"));
							mVideoDataItem.setSkipStart(mVideoDataArray.getJSONObject(i).getInt("skipStart"));
							mVideoDataItem.setSkipEnd(mVideoDataArray.getJSONObject(i).getInt("skipEnd"));
							// Here isHaveDM is read as a string and only "1" counts as true,
							// unlike the integer test on videoData.
							mVideoDataItem.setIsHaveDm(mVideoDataArray.getJSONObject(i).getString("isHaveDM").equals("1"));
							mVideoDataItem.setDmContentKey(mVideoDataArray.getJSONObject(i).getString("DMContentKey"));
							mVideoDataItem.setCircleShareKey(mVideoDataArray.getJSONObject(i).getString("circleShareKey"));
							mVideoDataItem.setPayStatus(mVideoDataArray.getJSONObject(i).getInt("payStatus"));
							mVideoDataItem.setShareImgUrl(mVideoDataArray.getJSONObject(i).getString("shareImgUrl"));
							// index is the position in recomVideodata, not in the list.
							mVideoDataItem.setIndex(i);
							if(mVideoDataItem.getVid().equals(mRequestVid)) {
								// size() before adding equals this item's list position; with a
								// videoData entry present, a match at i = 2 gives mCurrent 3 while
								// index stays 2.
								this.mCurrent = videoDataItemList.size();
							}
							this.addVideoDataItem(mVideoDataItem);
						}
					}
				}
			}
			else{
				mCgiCode = mErrCode;
				mErrMsg = "";
			}
		} catch (Exception e) {
			// Also reached after mCgiCode was set to 0, so a late parse failure overwrites the
			// success code.
			mCgiCode = ErrorCodeUtil.getErrCodeByThrowable(e);
			mErrMsg = e.toString();
		}
	}

	public int getCgiCode() {
		return mCgiCode;
	}

	public void setCgiCode(int mCgiCode) {
		this.mCgiCode = mCgiCode;
	}

	public String getErrMsg() {
		return mErrMsg;
	}

	public void setErrMsg(String mErrMsg) {
		this.mErrMsg = mErrMsg;
	}

	public String getRequestVid() {
		return mRequestVid;
	}

	public void setRequestVid(String mRequestVid) {
		this.mRequestVid = mRequestVid;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmVideoItemType() {
		return mVideoItemType;
	}

	public int getmCurrent() {
		return mCurrent;
	}

	public void setmCurrent(int mCurrent) {
		this.mCurrent = mCurrent;
	}
	
	/**
	 * True when mCurrent is the final list position, e.g. mCurrent 3 with 4 items; an empty list
	 * with mCurrent 0 gives false.
	 */
	public boolean isLastVideo() {
		return this.mCurrent + 1 == videoDataItemList.size();
	}
	
	public void addVideoDataItem(VideoDataItem mVideoDataItem) {
		videoDataItemList.add(mVideoDataItem);
	}
	
	/**
	 * Returns the live list, so changes made by callers alter this object.
	 */
	public ArrayList<VideoDataItem> getVideoDataItemList() {
		return videoDataItemList;
	}

	public static class VideoDataItem implements Serializable{
		private static final long serialVersionUID = 3158878257110823440L;
		private String title;
		private Integer skipStart;
		private Integer skipEnd;
		private boolean isHaveDm;
		private String dmContentKey;
		private String circleShareKey;
		private Integer payStatus;
		private String vid;
		private String shareImgUrl;
		private int index;
		
		public String getVid() {
			return vid;
		}
		public void setVid(String vid) {
			this.vid = vid;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public static long getSerialVersionUID() {
			return serialVersionUID;
		}
		public Integer getSkipEnd() {
			return skipEnd;
		}
		public void setSkipEnd(Integer skipEnd) {
			this.skipEnd = skipEnd;
		}
		public Integer getSkipStart() {
			return skipStart;
		}
		public void setSkipStart(Integer skipStart) {
			this.skipStart = skipStart;
		}
		public boolean isHaveDm() {
			return isHaveDm;
		}
		public void setIsHaveDm(boolean isHaveDm) {
			this.isHaveDm = isHaveDm;
		}
		public String getDmContentKey() {
			return dmContentKey;
		}
		public void setDmContentKey(String dmContentKey) {
			this.dmContentKey = dmContentKey;
		}
		public String getCircleShareKey() {
			return circleShareKey;
		}
		public void setCircleShareKey(String circleShareKey) {
			this.circleShareKey = circleShareKey;
		}
		public Integer getPayStatus() {
			return payStatus;
		}
		public void setPayStatus(Integer payStatus) {
			this.payStatus = payStatus;
		}
		public String getShareImgUrl() {
			return shareImgUrl;
		}
		public void setShareImgUrl(String shareImgUrl) {
			this.shareImgUrl = shareImgUrl;
		}
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
	}
}
