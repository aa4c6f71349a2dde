/*
 * Abstract data node that gives subclasses factory helpers for row items and refreshable item
 * holders, plus callbacks for data, errors and extras. Each helper only forwards to ItemCard.of or
 * to a RefreshableItem or RefreshItemHolder constructor.
 */
package app.model.line;

import app.data.DataNode;
import app.refresh.RefreshItemHolder;
import app.refresh.RefreshableItem;
import app.rowlist.ItemCard;
import app.rowlist.RowItem;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.qq.taf.jce.JceStruct;

import java.util.Map;

public abstract class BaseDataModel extends DataNode {

    public BaseDataModel(String name) {
        super(name);
    }

    public <T extends JceStruct> RowItem newAction(int type, T data) {
        return ItemCard.of(type, data);
    }

    public RefreshableItem createItemModel(DataNode data, ItemInfo itemInfo) {
        return new RefreshableItem(data, itemInfo);
    }

    public RefreshableItem createOneRefreshModel(DataNode data, OneRefreshItemInfo info) {
        return new RefreshableItem(data, info);
    }

    /**
     * The type argument goes last to RefreshItemHolder, after the value.
     */
    public <V> RefreshItemHolder createValueModel(DataNode data, int type, V value) {
        return new RefreshItemHolder<>(data, value, type);
    }

    /**
     * The default ignores extras; override it to use them.
     */
    public void onExtras(Map<String, String> extras) {
    }

    public abstract void onData(String scope, String node);

    public abstract void onError(String msg);

}
