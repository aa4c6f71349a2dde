/*
 * Fetches episode data for one vid over HTTP and hands the parsed EpisodeInfo to an InfoCallBack
 * as success or failure. init must run before execute: it copies the VID and DATA_SELECTOR entries
 * of the map into an EpisodeRequestParas, which execute validates and getQueryParams turns into
 * POST fields. Replies go to mHttpResponseHandler, which parses the body and keeps the result in
 * LocalCache under the vid, and errors go to mHttpErrorResponseHandler; both report only when the
 * callback is present and not cancelled.
 */
package com.tencent.qqlive.mediaplayer.info.episode;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.http.volley.RequestParams;
import com.tencent.qqlive.mediaplayer.http.volley.Response;
import com.tencent.qqlive.mediaplayer.http.volley.VolleyError;
import com.tencent.qqlive.mediaplayer.info.IProcessInfo;
import com.tencent.qqlive.mediaplayer.info.InfoCallBack;
import com.tencent.qqlive.mediaplayer.utils.ErrorCodeUtil;
import com.tencent.qqlive.mediaplayer.utils.HttpUtils;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.Map;

public class EpisodeProcessT implements IProcessInfo{
	private static final String EPISODE_URL = "https://sdkinfo.video.qq.com/getfullscreen";
    private static final String TAG = "Episode";
    private static final String FILE_NAME = "EpisodeProcessT.java";
    private Map<String,String> mRequestParasMap;
    
    private EpisodeRequestParas mEpisodeRequestParas;
    
    private InfoCallBack<EpisodeInfo> mEpisodeCallBack;
    
    /**
     * 构造函数
     * @param mEpisodeCallBack
     */
    public EpisodeProcessT(InfoCallBack<EpisodeInfo> mEpisodeCallBack) {
		this.mEpisodeCallBack = mEpisodeCallBack;
	}
    
    /**
     * 判断参数是否合法
     * @param mEpisodeRequestParas
     * @return
     */
    private boolean isValidate(EpisodeRequestParas mEpisodeRequestParas) {
    	boolean bIsArgsLegal;
    	bIsArgsLegal = false;
    	// Only a null object or an empty vid fails; the data selector and the other fields are not
    	// checked.
    	if(mEpisodeRequestParas == null) {
    		QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "[episode] EpisodeRequestParas is null" );
    	}
    	else if(TextUtils.isEmpty(mEpisodeRequestParas.getVid())) {
    		QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "[episode] EpisodeRequestParas's vid is empty");
    	}
    	else {
    		bIsArgsLegal = true;
    	}
    	
    	return bIsArgsLegal;
    }

	@Override
	public void init(Map<String,String> mRequestParasMap) {
		// The map is dereferenced right away, so a null map throws here.
		this.mRequestParasMap = mRequestParasMap;
		this.mEpisodeRequestParas = new EpisodeRequestParas();
		this.mEpisodeRequestParas.setVid(this.mRequestParasMap.get("VID"));
		this.mEpisodeRequestParas.setDataSelectorStr(this.mRequestParasMap.get("DATA_SELECTOR"));
	}

	@Override
	public void execute() {
		// Calling execute without init leaves mEpisodeRequestParas null, which fails here with
		// -10007 instead of throwing.
		if(!isValidate(mEpisodeRequestParas)) {
			if(mEpisodeCallBack != null) {
				EpisodeInfo mEpisodeInfo = new EpisodeInfo();
				mEpisodeInfo.setCgiCode(-10007);
				mEpisodeInfo.setErrMsg("episodeRequestParas is illegal");
				mEpisodeCallBack.onFailure(mEpisodeInfo);
			}
			return;
		}
		
		// With no callback the request is skipped, since no one could receive the result.
		if(mEpisodeCallBack == null){
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[episode] mEpisodeCallBack is null ");
		}else{
			// Without a network the caller gets -10011 at once and no request is sent.
			if(VcSystemInfo.isNetworkAvailable(TencentVideo.getApplicationContext())) {
				HttpUtils.post(getRequestUrl(), getQueryParams(), mHttpResponseHandler, mHttpErrorResponseHandler);
			}
			else {
				EpisodeInfo mEpisodeInfo = new EpisodeInfo();
				mEpisodeInfo.setCgiCode(-10011);
				mEpisodeInfo.setErrMsg("network is uncavailable");
				mEpisodeCallBack.onFailure(mEpisodeInfo);
			}
		}
	}
	
	/**
	 * 获取请求路径
	 * @return
	 */
	public static String getRequestUrl() {
		return EPISODE_URL;
	}
	
	private RequestParams getQueryParams() {
		RequestParams mQueryParams = new RequestParams();
		mQueryParams.put("vid", mEpisodeRequestParas.getVid());
		// init sets only vid and the data selector; cid, lid and pid are sent as this
		// request-parameter object holds them.
		mQueryParams.put("dataSelector", mEpisodeRequestParas.getDataSelectorInString());
		mQueryParams.put("cid", mEpisodeRequestParas.getCid());
		mQueryParams.put("lid", mEpisodeRequestParas.getLid());
		mQueryParams.put("pid", mEpisodeRequestParas.getPid());
		
		return mQueryParams;
	}
	
	/**
	 * Http请求成功返回时处理逻辑
	 */
	private Response.Listener<String> mHttpResponseHandler = new Response.Listener<String>(){

		@Override
		public void onResponse(String mResponse) {
			EpisodeInfo mEpisodeInfo;
			mEpisodeInfo = new EpisodeInfo();
			// Set before parseJson so the parser can locate the requested vid and fill mCurrent.
			mEpisodeInfo.setRequestVid(mEpisodeRequestParas.getVid());
			mEpisodeInfo.parseJson(mResponse);
			// Cached under the vid before delivery, even when parsing produced a failure code.
			LocalCache.get(TencentVideo.getApplicationContext()).put(mEpisodeRequestParas.getVid(), mEpisodeInfo);
			if(mEpisodeCallBack == null){
				 //正常流程不会到这里，因为在调用请求的时候已经判断过了
				 QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "episode callback is null");
			}else{
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "episode callback is canceled: " + mEpisodeCallBack.isCancelled());
				// When the callback is cancelled the result is neither delivered nor removed, so
				// it stays in LocalCache under the vid.
				if(!mEpisodeCallBack.isCancelled()){
					// A nonzero code covers server errors, empty bodies and parse exceptions
					// alike.
					if(mEpisodeInfo.getCgiCode() == 0){
						mEpisodeCallBack.onSuccess(mEpisodeInfo);
					}
					else {
						mEpisodeCallBack.onFailure(mEpisodeInfo);
					}
					
					//从内存获取结果完成后，一定要及时移除
					LocalCache.get(TencentVideo.getApplicationContext()).remove(mEpisodeRequestParas.getVid());
				}
			}
		}
	};
	
	/**
	 * Http请求失败返回时处理逻辑
	 */
	private Response.ErrorListener mHttpErrorResponseHandler = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError mError) {
			if(mEpisodeCallBack == null){
				 //正常流程不会到这里，因为在调用请求的时候已经判断过了
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "episode callback is null");
			}else{
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[episode] callback canceled: " + mEpisodeCallBack.isCancelled());
				if(!mEpisodeCallBack.isCancelled()){
					QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "[episode] return = " + mError.toString());
					// The transport error becomes a code through ErrorCodeUtil, the same mapping
					// parseJson uses for exceptions.
					int mErrCode = ErrorCodeUtil.getErrCodeByThrowable(mError);
					String mErrMsg = "";
					if (mError != null) {
						mErrMsg = mError.toString();
					}
					// This EpisodeInfo carries only the code and message, with an empty item list.
					EpisodeInfo mEpisodeInfo = new EpisodeInfo();
					mEpisodeInfo.setCgiCode(mErrCode);
					mEpisodeInfo.setErrMsg(mErrMsg);

					mEpisodeCallBack.onFailure(mEpisodeInfo);
				}
			}
		}
	};
}
