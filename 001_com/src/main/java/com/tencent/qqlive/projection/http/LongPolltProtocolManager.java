package com.tencent.qqlive.projection.http;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.ProjectionLog;
import com.tencent.qqlive.projection.videoprojection.jce.PhoneLoginToken;
import com.tencent.qqlive.projection.videoprojection.jce.PhoneQUA;
import com.tencent.qqlive.projection.videoprojection.jce.Push2TVRequest;
import com.tencent.qqlive.projection.videoprojection.jce.ResponseHead;

import java.util.ArrayList;

/**
 * Process-wide singleton that records the last long-poll request and relays finished tasks to the
 * caller's listener.
 */
public class LongPolltProtocolManager implements IPostWorkListener{
	// protocol host
	private String host = "http://projection.example/airplay/longpoll/connect";
	
	private IPostProtocolListener mprotocolListener;
	
	private PostProtocolManager postProtocolManager;
	
	private int mconnectTime;
	
	// request struct
	private Push2TVRequest requeststruct;
	
	// qua 
	private PhoneQUA qua;
	
	private ArrayList<PhoneLoginToken> tokenList;
	
	private static LongPolltProtocolManager _instance;
	
	private LongPolltProtocolManager(){
		postProtocolManager = PostProtocolManager.getInstance();
	}
	
	public static synchronized LongPolltProtocolManager getInstance(){
		if (_instance == null){
			_instance = new LongPolltProtocolManager();
		}
		return _instance;
	}
	
	/**
	 * [Function]
	 * Update seq number if the given one is greater, and reset the version. 
	 * [Parameter]
	 * @param seq, new request seq
	 * [Returns]
	 * @return void
	 */
	public void updateSeq(Long seq){
		if(null != requeststruct){
			// Only a strictly larger seq replaces the stored one, so a stale or repeated value
			// leaves seq and version untouched; null request means no change.
			if(seq > requeststruct.seq){
				requeststruct.seq = seq;
				requeststruct.version = 0;
			}
		}
	}
	
	/**
	 * [Function]
     * get the request seq from requestStruct, if requestStruct is unavailable, return 0 (default)
     * [Parameter]
     * @param void
     * [Returns]
     * @return @see long seq
     */
	public long getSeq() {
		// Returns 0 until a request has been sent.
		return null == requeststruct ? 0 : requeststruct.seq;
	}
	
	/***
	 * [Function]
	 * Send Request to server 
	 * [Parameter]
	 * @param host, host of server
	 * @param connectTime, connect time
	 * @param requestId, request id
	 * @param requeststruct, request struct
	 * @param qua, qua header
	 * @param tokenList, login token list of user
	 * @param listener, this interface is IPostProtocolListener
	 * [Returns]
	 */
	public int sendRequest(String host, int connectTime, int requestId, Push2TVRequest requeststruct, PhoneQUA qua, ArrayList<PhoneLoginToken> tokenList, IPostProtocolListener listener){
		
		// The latest call overwrites all stored state, so only one long poll is tracked at a time.
		mconnectTime = connectTime;
		mprotocolListener = listener;
		this.requeststruct = requeststruct;
		this.qua = qua;
		this.tokenList = tokenList;
		this.host = host;
		
		// Passes itself as the work listener so completion comes back through onNetWorkFinish.
		return postProtocolManager.sendRequest(host, connectTime, requestId, requeststruct, qua, tokenList, listener, this);
	}

	/***
	 * [Function]
	 * cancel request
	 * [Parameter]
	 * @param requestId, request id
	 * @return void
	 */
	public void cancelRequest(int requestId){
		postProtocolManager.cancelRequest(requestId);
	}

	@Override
	public void onNetWorkFinish(PostNetWorkTask netWork, int sequenceNo, int iRet,
			JceStruct request, ResponseHead mResHead, JceStruct response) {
		
		// Removing the entry keeps the request map from growing; a missing entry is logged, yet
		// the listener is still notified.
		PostProtocolRequestStruct protocolReqStruct = postProtocolManager.getRequestMap().remove(sequenceNo);
        if (null == protocolReqStruct)
        	ProjectionLog.e("Projection", "Can't get the tastk:" + sequenceNo);
        
		// The listener is the one from the most recent sendRequest, not necessarily the one that
		// sent this sequence.
		if(null != mprotocolListener){
			mprotocolListener.onPostProtocolRequestFinish(sequenceNo, iRet, request, response);
		}
	}
}
