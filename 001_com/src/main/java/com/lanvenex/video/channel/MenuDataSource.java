package com.lanvenex.video.channel;

import com.tencent.qqlivetv.arch.observable.ChannelItemData;
import com.tencent.qqlivetv.arch.util.ExposureHelper;

import java.util.List;

/**
 * The data of a channel menu for its exposure binding (ExposureHelper): the menu adapter's own
 * item list, read as it is at each change.
 */
public class MenuDataSource implements ExposureHelper.DataProvider {

    private final List<ChannelItemData> dataList;

    public MenuDataSource(List<ChannelItemData> dataList) {
        this.dataList = dataList;
    }

    @Override
    public List<ChannelItemData> getDataList() {
        return dataList;
    }
}
