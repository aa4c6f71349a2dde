package com.tencent.qqlivetv.arch.datasource;

import com.tencent.qqlivetv.arch.datasource.model.ChannelLayoutInfo;

import java.util.List;

/**
 * What a list data loader tells its page when the list's data has changed.
 */
public interface ListDataLoader {

    interface OnDataChangedCallback<T> {
        /**
         * @param list the list's items now
         * @param layoutInfo how the list is laid out in pages
         * @param fromNet whether the items came from the network rather than from memory
         * @param extras anything else the loader hands over, or null
         */
        void onDataChanged(List<T> list, ChannelLayoutInfo layoutInfo, boolean fromNet, Object extras);
    }
}
