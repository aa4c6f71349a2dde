/*
 * Fills a double-row tag list with the header's clickable tag buttons, each marked for rect style.
 * With no such tags, the list is set empty.
 */
package app.detail.funcbtn;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.ListUtils;

import java.util.ArrayList;

public class RectStyleListViewModel extends DoubleRowTagListViewModel<DetailHeaderInfo> {
    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    @Override
    protected boolean onUpdateUI(DetailHeaderInfo target) {
        ArrayList<ItemInfo> list = new ArrayList<>();
        if (!ListUtils.isEmpty(target.clickTagButtonList)) {
            list.ensureCapacity(target.clickTagButtonList.size());

            for (ItemInfo info : target.clickTagButtonList) {
                TvVideoUtils.setBoolExtra(info, "extra_data.key.rect_style", true);
                list.add(info);
            }
        }
        // Set even when the list is empty, so tags from an earlier header are cleared.
        setTagListData(list, true);
        return super.onUpdateUI(target);
    }
}
