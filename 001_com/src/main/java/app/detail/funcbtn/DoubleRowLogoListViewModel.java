/*
 * Builds the data for a double-row tag list from a detail header. Each tag button is marked for
 * the double-row logo tag factory and rect style, and then the subtitle pieces are joined on
 * through LineUtils. A null header sets an empty list instead.
 */
package app.detail.funcbtn;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.ListUtils;

import app.batch.LineUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DoubleRowLogoListViewModel extends DoubleRowTagListViewModel<DetailHeaderInfo> {

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    @Override
    protected boolean onUpdateUI(DetailHeaderInfo target) {
        // A null target clears the row, and super.onUpdateUI is still called.
        if (target == null) {
            setTagListData(Collections.emptyList(), false);
        } else {
            boolean hasTags = false;
            ArrayList<ItemInfo> list = new ArrayList<>();

            // 添加标签列表
            if (!ListUtils.isEmpty(target.tagButtonList)) {
                list.ensureCapacity(target.tagButtonList.size());

                for (ItemInfo info : target.tagButtonList) {
                    TvVideoUtils.setStringExtra(info, "extra_data.tag_factory_name", "tag_factory.double_row_logo_tag");
                    TvVideoUtils.setBoolExtra(info, "extra_data.key.rect_style", true);
                    list.add(info);
                }
                hasTags = true;
            }

            // 拼接线
            LineUtils.splitTagsWithSeparator(target.subTitle, hasTags, list);
            setTagListData(list, true);
        }

        return super.onUpdateUI(target);
    }
}
