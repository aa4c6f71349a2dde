/*
 * Declares the callback a finished post network task uses to report its request, result and
 * response.
 */
package com.tencent.qqlive.projection.http;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.videoprojection.jce.ResponseHead;

public interface IPostWorkListener {
	/**
	 * Implementers can use sequenceNo to find and remove the pending request entry that this
	 * result completes.
	 */
	public void onNetWorkFinish(PostNetWorkTask netWork, int sequenceNo,  int iRet, JceStruct request, ResponseHead mResHead, JceStruct response);
}
