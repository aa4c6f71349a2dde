package com.tencent.ads.common.dataservice.lives;

import com.tencent.ads.common.dataservice.http.HttpResponse2;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.view.ErrorCode;

/**
 * Response whose result is the parsed VideoInfo and whose error is an ErrorCode.
 */
public interface LiveResponse extends HttpResponse2 {

	@Override
	public VideoInfo result();

	@Override
	public ErrorCode error();

	public Object getExtra();

	public byte[] getData();

}
