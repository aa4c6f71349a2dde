/*
 * Carries the UI settings returned with a video list: a UI type code, a data list type code and a
 * flag to refresh the control panel, under tags 0, 1 and 2. Only the UI type is required on read,
 * and writeTo emits all three tags unconditionally.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

//返回包视频UI信息
public final class VideoUIInfo extends JceStruct {
    static int cache_videoDataListType;
    static int cache_videoUIType;
    //视频UI类型
    public int videoUIType = 0;
    //视频数据列表类型
    public int videoDataListType = 0;
    // 刷新控制Panel UI
    public boolean freshPage = false;

    public VideoUIInfo() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Decoding fails if tag 0 is missing; when tags 1 or 2 are absent, those fields keep the
        // values they already hold.
        this.videoUIType = jceInputStream.read(this.videoUIType, 0, true);
        this.videoDataListType = jceInputStream.read(this.videoDataListType, 1, false);
        this.freshPage = jceInputStream.read(this.freshPage, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.videoUIType, 0);
        jceOutputStream.write(this.videoDataListType, 1);
        jceOutputStream.write(this.freshPage, 2);
    }

    public VideoUIInfo(int videoUIType, int videoDataListType, boolean freshPage) {
        this.videoUIType = videoUIType;
        this.videoDataListType = videoDataListType;
        this.freshPage = freshPage;
    }
}
