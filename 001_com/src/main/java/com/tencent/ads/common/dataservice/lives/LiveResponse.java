package com.tencent.ads.common.dataservice.lives;

import com.tencent.ads.common.dataservice.http.HttpResponse2;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.view.ErrorCode;

/**
 * Response whose untyped video info and error objects are also exposed as VideoInfo and ErrorCode.
 */
public interface LiveResponse extends HttpResponse2 {

	@Override
	public Object getVideoInfoObject();

	@Override
	public Object getErrorObject();

	public VideoInfo getVideoInfo();

	public ErrorCode getError();

	public Object getExtra();

	public byte[] getData();

}
