/*
 * Row line model that binds every row item it creates with its own ItemInfo as well as the row's
 * view data.
 */
package app.model.line;

import app.rowlist.RowItem;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

/**
 * 模型节点类
 * 当有对应事件触发的时候，该节点会被调用对应的方法<br/>
 * <h3>关键名词</h3>
 * 1、model: 模型，节点在树中的对应的方位。<br/>
 * 2、event: 事件，当前节点可处理的事件。<br/>
 */
public class ItemBannerDataModel extends RowLineDataModel {

    public ItemInfo itemInfo;

    public ItemBannerDataModel(String viewId, ItemInfo item, LineInfo info) {
        super(viewId, info);
        itemInfo = item;
    }

    @Override
    public <T extends JceStruct> RowItem newAction(int type, T data) {
        // The anonymous RowItem reads the itemInfo field at bind time, so a later change to this
        // public field also affects items already created; item info is applied before view data.
        return new RowItem(type) {
            @Override
            public void bind(TvViewModel viewModel) {
                viewModel.updateItemInfo(itemInfo);
                viewModel.updateViewData(data);
            }
        };
    }

}
