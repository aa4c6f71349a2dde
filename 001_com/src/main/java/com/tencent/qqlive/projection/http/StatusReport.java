/*
 * Sends one request through PostProtocolManager and, acting as its own IPostWorkListener, resends
 * it once after a failed attempt before passing the result to the caller's listener. The request
 * arguments are kept in fields so the retry can replay them with the same task id.
 */
package com.tencent.qqlive.projection.http;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.ProjectionLog;
import com.tencent.qqlive.projection.videoprojection.jce.PhoneLoginToken;
import com.tencent.qqlive.projection.videoprojection.jce.PhoneQUA;
import com.tencent.qqlive.projection.videoprojection.jce.ResponseHead;

import java.util.ArrayList;

public class StatusReport implements IPostWorkListener {
	private String host = "http://test.tv.example/airplay/videopro/pro_logic_cgi";
	private PostProtocolManager postProtocolManager = PostProtocolManager.getInstance();
	private IPostProtocolListener mprotocolListener;
	private JceStruct requeststruct;
	private int mconnectTime;
	private int mtaskid;
	private PhoneQUA qua;
	private ArrayList<PhoneLoginToken> tokenList;

	/**
	 * Number of resends allowed: with 1, a request gets at most two attempts.
	 */
	private static final int TRY_COUNT = 1;
	/**
	 * Failures seen so far; it is never reset, so one instance serves one logical request.
	 */
	private int tryCount = 0;

	public StatusReport(String host,int connect_time, int taskid, JceStruct requeststruct, PhoneQUA qua, ArrayList<PhoneLoginToken> tokenList,
			IPostProtocolListener protocolListener) {

		mconnectTime = connect_time;
		mprotocolListener = protocolListener;
		this.requeststruct = requeststruct;
		mtaskid = taskid;
		this.qua = qua;
		this.tokenList = tokenList;
		this.host = host;
		// Sending starts in the constructor; passing this as the work listener routes completion
		// to onNetWorkFinish here instead of the manager's.
		this.postProtocolManager.sendRequest(host,connect_time,taskid, requeststruct, qua, tokenList, protocolListener, this);

	}

	public void cancelRequest(int taskId) {
		this.postProtocolManager.cancelRequest(taskId);
	}

	@Override
	public void onNetWorkFinish(PostNetWorkTask _requestTask, int nAsyncTaskId, int nErrCode, JceStruct jceRequestStruct, ResponseHead respHead,
			JceStruct JceRespBodyStruct) {
		// The manager removes entries only in its own onNetWorkFinish, which is bypassed here, so
		// the entry is removed here instead. A missing entry, as after cancelRequest, ends the
		// callback with only a log line.
		PostProtocolRequestStruct protocolRequestStruct = this.postProtocolManager.getRequestMap().remove(Integer.valueOf(nAsyncTaskId));
		if (protocolRequestStruct == null) {
			ProjectionLog.e("Projection", "StatusReport Can't get the tastk:" + nAsyncTaskId);
			return;
		}

		if (nErrCode == 0) {
			if (this.mprotocolListener != null) {
				this.mprotocolListener.onPostProtocolRequestFinish(nAsyncTaskId, nErrCode, jceRequestStruct, JceRespBodyStruct);
			}
		} else {
			ProjectionLog.i("Projection", "StatusReport errcoe:" + nErrCode);
			this.tryCount += 1;
			ProjectionLog.i("Projection", "StatusReport tryCount:" + this.tryCount);
			// Trace: the first failure makes tryCount 1, which is <= 1, so the request is resent
			// and registered again under the same id; a second failure makes it 2 and the error
			// goes to the listener.
			if (this.tryCount <= TRY_COUNT) {

				this.postProtocolManager.sendRequest(host, mconnectTime,mtaskid, requeststruct, qua, tokenList, mprotocolListener, this);
			} else {
				if (this.mprotocolListener != null) {
					this.mprotocolListener.onPostProtocolRequestFinish(nAsyncTaskId, nErrCode, jceRequestStruct, JceRespBodyStruct);
				}
			}
		}
	}

}
