package com.tencent.qqlivetv.model.record.cloud;

import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlivetv.model.cloud.CloudResponseInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.ArrayList;

/**
 * Common contract for the cloud side of a record type; results come back through the handler.
 */
public interface ICloudRecordManager {
    void addRecord(VideoInfo info, AppResponseHandler<CloudResponseInfo> handler);

    void addRecordByPage(int pageId, ArrayList<VideoInfo> list, AppResponseHandler<CloudResponseInfo> handler);

    void addRecordBatch(ArrayList<VideoInfo> list, AppResponseHandler<CloudResponseInfo> handler);

    void deleteRecord(VideoInfo info, AppResponseHandler<CloudResponseInfo> handler);

    void deleteRecordBatch(ArrayList<VideoInfo> list, AppResponseHandler<CloudResponseInfo> handler);

    void cleanRecord();

    void getRecord(AppResponseHandler<CloudResponseInfo> handler, int pageContext);
}
