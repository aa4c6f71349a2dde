package com.tencent.qqlivetv.arch.datalist;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.arch.datalist.model.UpdateInfo;

import java.util.List;

/**
 * The callback side of a list's data helper (ExposureHelper.Builder.callback): told each time the
 * list's items are loaded or change.
 */
public class ListDataHelper {

    /**
     * @param <T> the type of the extra value the helper hands on
     */
    public interface Callback<T> {
        /**
         * @param itemList   the list's items now
         * @param updateInfo what changed
         * @param changed    whether the items changed (false when only re-reported)
         * @param extra      the helper's extra value, may be null
         */
        void onDataLoaded(List<ItemInfo> itemList, UpdateInfo updateInfo, boolean changed, T extra);
    }
}
