/*
 * Fetches one page of video list data as JCE bytes. makeRequestUrl rewrites the given URL so that
 * its page_index equals mPageIndex. parseJce chooses a decoder by whether that URL contains
 * group_videos. Group replies give their data only when result.ret is 0; other replies are a
 * ProtoRsp wrapper whose RspBody bytes are decoded again as a VideoDataList.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.VideoDataList;
import com.lanvenex.video.data.jce.flowCoverDetails.GroupVideosRsp;
import com.lanvenex.video.data.jce.videoProto.ProtoRsp;
import com.lanvenex.video.helper.DeviceHelper;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import db.convertor.SafeJceCommonConvertor;

public class VideoListJceRequest extends BaseJceRequest<VideoDataList> {

    private String mRequestUrl;
    private static String TAG = "VideoListJceRequest";
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    private int mPageIndex;
    public VideoListJceRequest(String url) {
        mRequestUrl = url;
    }

    public VideoListJceRequest(String url, int pageIndex) {
        mRequestUrl = url;
        mPageIndex = pageIndex;
    }

    @Override
    public String getRequstName() {
        return null;
    }

    /**
     * Writes two uppercase hex digits per byte; masking with 0xFF stops negative bytes from
     * sign-extending. Example: {0x0A, 0xFF} gives "a", padded to "0A", then "FF", so the result is
     * "0AFF".
     */
    public static final String bytesToHexString(byte[] byteArray) {
        StringBuffer hexString = new StringBuffer(byteArray.length);
        String shex;
        for (int i = 0; i < byteArray.length; i++) {
            shex = Integer.toHexString(0xFF & byteArray[i]);
            if (shex.length() < 2) {
                hexString.append(0);
            }
            hexString.append(shex.toUpperCase());
        }
        return hexString.toString();
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder();
        if (!TextUtils.isEmpty(mRequestUrl)) {
            if (!mRequestUrl.contains("&page_index=")) {
                url.append(mRequestUrl);
                url.append("&page_index=");
                url.append(mPageIndex);
            } else {
                // Keeps everything up to and including the 12-character "&page_index=" and drops
                // what follows. Example: "a?x=1&page_index=3&y=2" with page 5 becomes
                // "a?x=1&page_index=5"; the later y parameter is lost.
                String index = mRequestUrl.substring(0, mRequestUrl.indexOf("&page_index=") + 12);
                url.append(index);
                url.append(mPageIndex);
            }
            url.append("&");
            url.append(DeviceHelper.getCommonUrlSuffix());
        }
        // hv=1 is appended even when no request URL was given.
        url.append("&hv=1");
        return url.toString();
    }

    @Override
    public void setCookie(String cookie) {

        TVCommonLog.i("cookie", "setCookie");

        super.setCookie(cookie);
    }

    /* (non-Javadoc)
     * @see com.tencent.qqlivetv.model.jce.BaseJceRequest#parseJce(byte[])
     */
    @Override
    public VideoDataList parseJce(byte[] vec) throws JceDecodeException {

        VideoDataList videoDataList = null;
        // The decoder is chosen from the URL text; any other reply comes back null when the
        // wrapper or its RspBody is missing.
        if (mRequestUrl.contains("group_videos")) {
            SafeJceCommonConvertor<GroupVideosRsp> convertor = new SafeJceCommonConvertor<>(GroupVideosRsp.class);
            GroupVideosRsp groupVideosRsp = convertor.fromBytes(vec);
            if (groupVideosRsp != null && groupVideosRsp.result.ret == 0) {
                videoDataList = groupVideosRsp.data;
            }
        } else {
            SafeJceCommonConvertor<ProtoRsp> convertor = new SafeJceCommonConvertor<ProtoRsp>(ProtoRsp.class);
            ProtoRsp objRsp = convertor.fromBytes(vec);
            if (objRsp != null && objRsp.RspBody != null) {
                SafeJceCommonConvertor<VideoDataList> convertor1 = new SafeJceCommonConvertor<VideoDataList>(VideoDataList.class);
                videoDataList = convertor1.fromBytes(objRsp.RspBody);

            }
        }
        return videoDataList;

    }

}
