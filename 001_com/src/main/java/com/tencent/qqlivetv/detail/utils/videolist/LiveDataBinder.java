package com.tencent.qqlivetv.detail.utils.videolist;

/**
 * Holds the callback type through which VideoListDataManager passes each list's update and change
 * events on to its registered listeners.
 */
public class LiveDataBinder {

    /**
     * Told when a video list is updated or changed: the list key, its template and the new index
     * partition.
     */
    public interface Callback {
        void onUpdate(String key, String tpl, String newIndexPartitionStr);

        void onChange(String key, String tpl, String newIndexPartitionStr);
    }
}
