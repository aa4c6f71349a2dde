package com.tencent.qqlivetv.model.rotateplayer;

import com.tencent.qqlivetv.model.BaseTvRequest;

/**
 * Fetches the channel list of a round play; the body is read by {@link RotateDataLogic.ChannelData#parse}.
 */
public class ChannelListRequest extends BaseTvRequest<RotateDataLogic.ChannelData> {
    private final String mRequestUrl;

    public ChannelListRequest(String requestUrl) {
        mRequestUrl = requestUrl;
    }

    @Override
    public String makeRequestUrl() {
        return mRequestUrl;
    }

    @Override
    public RotateDataLogic.ChannelData parse(String responseString) {
        return RotateDataLogic.ChannelData.parse(responseString);
    }

    @Override
    public String getRequstName() {
        return "RotateChannelListRequest";
    }
}
